/*
 * Supplies the row layout used by these spinner lists, and writes each row's label into that
 * layout's display TextView.
 */
package com.melvilor.talktome.Enum;

import android.view.View;
import android.widget.TextView;

import com.melvilor.talktome.R;
import com.bellara.GSoftSpinner.GSoftSpinnerBuildRow;

public class SpinnerRowText extends GSoftSpinnerBuildRow
{
    public SpinnerRowText()
    {
        super(R.layout.spinner_row_text);
    }

    public void SetString(View oElement, CharSequence sData)
    {
        TextView oTextView = (TextView) oElement.findViewById(R.id.SpinnerRowText_TextView_Display);
        oTextView.setText(sData);
    }
}
