package cc.elnoria.app.util.litter;

/**
 * One entry of the contact letter index: the letter (or menu name) shown and the list position
 * of its section header.
 */
public class ContactData {

    private final int position;
    private final String name;

    public ContactData(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
