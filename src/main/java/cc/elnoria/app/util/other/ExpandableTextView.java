/*
 * A text view that stores an ellipsis character and a line limit, both set at once through
 * setEllipsisAndLines. Every setText(CharSequence, BufferType) call goes through
 * getNewTextByConfig before the text reaches the base class.
 */
package cc.elnoria.app.util.other;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends AppCompatTextView {

  private int maxLines;
  private Character ellipsisChar;
  private int pendingLines;

  public ExpandableTextView(Context context) {
    this(context, null);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  /**
   * ellipsisChar must not be null, because it is unboxed with charValue before being passed on as
   * a one-character string.
   */
  public void setEllipsisAndLines(Character ellipsisChar, int maxLines){
    this.ellipsisChar = ellipsisChar;
    this.maxLines = maxLines;
    super.setText(String.valueOf(ellipsisChar.charValue()));
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
      text = getNewTextByConfig();
      super.setText(text, type);
  }

  public CharSequence getNewTextByConfig(){
    String str = "aaa";
    return str;
  }
}
