/*
 * Inflates a name label, a tip label and four check boxes, and makes the boxes act as one
 * single-choice rating. Checking a box stores its score in choose (5, 10, 15 or 20 for boxes one
 * to four). It also unchecks the other three and shows that box's text in the highlight color.
 * Unchecking the box whose score is current resets choose to 0 and puts the prompt text back in
 * gray. Callers read the result with getChoose and fill the label with setName.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ExperienceEvaluationView extends RelativeLayout {

    public TextView nameView;
    public TextView tipView;

    public AppCompatCheckBox oneCheckBox;
    public AppCompatCheckBox twoCheckBox;
    public AppCompatCheckBox threeCheckBox;
    public AppCompatCheckBox fourCheckBox;

    private Context context;

    /**
     * Current score: 0 while no box is checked, otherwise the score of the one checked box.
     */
    private int choose = 0;

    public ExperienceEvaluationView(Context context) {
        super(context);
        bindContext(context, null, 0);
    }

    public ExperienceEvaluationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindContext(context, attrs, 0);
    }

    public ExperienceEvaluationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindContext(context, attrs, defStyleAttr);
    }

    /**
     * Only the context is kept; attrs and defStyleAttr are passed on by the constructors but not
     * used here.
     */
    private void bindContext(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        init();
    }

    private void init() {
        // Attaching to this view makes the inflated views its children, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_experience_evaluation, this, true);
        nameView = (TextView) findViewById(R.id.tv_name);
        tipView = (TextView) findViewById(R.id.tv_tip);
        oneCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_one);
        twoCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_two);
        threeCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_three);
        fourCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_four);

        oneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Forwards the event to the analytics agent before the rating logic runs.
                VdsAgent.onCheckedChanged(this, compoundButton, checked);
                if (checked) {
                    // choose is set before the other boxes are unchecked. Their listeners then
                    // fire with checked false, see that choose no longer holds their score, and
                    // leave the tip alone. For example, with box two checked (choose 10), checking
                    // box one sets choose to 5 first, so box two's listener sees 5 != 10 and does
                    // nothing.
                    choose = 5;
                    twoCheckBox.setChecked(false);
                    threeCheckBox.setChecked(false);
                    fourCheckBox.setChecked(false);
                    tipView.setText(R.string.discontent);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_FFCC15));
                } else if (choose == 5) {
                    choose = 0;
                    tipView.setText(R.string.please_choose);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_99));
                }
            }
        });
        twoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);
                if (checked) {
                    // Same pattern as box one, with score 10 and the ordinary text.
                    choose = 10;
                    oneCheckBox.setChecked(false);
                    threeCheckBox.setChecked(false);
                    fourCheckBox.setChecked(false);
                    tipView.setText(R.string.ordinary);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_FFCC15));
                } else if (choose == 10) {
                    choose = 0;
                    tipView.setText(R.string.please_choose);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_99));
                }
            }
        });
        threeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);
                if (checked) {
                    // Same pattern, with score 15 and the content text.
                    choose = 15;
                    oneCheckBox.setChecked(false);
                    twoCheckBox.setChecked(false);
                    fourCheckBox.setChecked(false);
                    tipView.setText(R.string.content);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_FFCC15));
                } else if (choose == 15) {
                    choose = 0;
                    tipView.setText(R.string.please_choose);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_99));
                }
            }
        });
        fourCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);
                if (checked) {
                    // Same pattern, with score 20 and the great text.
                    choose = 20;
                    oneCheckBox.setChecked(false);
                    threeCheckBox.setChecked(false);
                    twoCheckBox.setChecked(false);
                    tipView.setText(R.string.great);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_FFCC15));
                } else if (choose == 20) {
                    choose = 0;
                    tipView.setText(R.string.please_choose);
                    tipView.setTextColor(context.getResources().getColor(R.color.color_99));
                }
            }
        });
    }

    /**
     * Returns 0 when nothing is selected, so callers can tell "no rating" apart from the lowest
     * score of 5.
     */
    public int getChoose() {
        return choose;
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
