/*
 * Carries four independent string values in fixed slots, each with its own getter and setter. All
 * four start null because only the default constructor exists, and Serializable lets an instance
 * be passed whole in an Intent or Bundle.
 */
package cc.elnoria.app.common.entry;

public class ValueQuad implements java.io.Serializable {
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public String getFourthValue() {
        return fourthValue;
    }

    public void setFourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
    }
}
