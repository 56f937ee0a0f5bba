/*
 * EditText that limits text by its encoded byte length in a chosen charset (GBK and 7 bytes by
 * default) rather than by character count. Its single input filter replaces any filters set
 * earlier, such as one from an XML maxLength. When an insertion would push the total over the
 * limit, the inserted text is cut from its end one character at a time until it fits. A toast
 * appears when the inserted text alone is already over the limit.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.evsalix.gamelib.util.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * 限制输入字节长度编辑框
 */

public class MaxByteLengthEditText extends AppCompatEditText {

    private int maxByteLength = 7;
    private String encoding = "GBK";
    private InputFilter byteLengthFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean tooLong = false;
            try {
                // 提示用户输入超过指定的最大长度。
                if (source.toString().getBytes(encoding).length > maxByteLength) {
                    ToastUtil.show(getContext(),"最多输入" + maxByteLength + "个字符");
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                while (true) {
                    tooLong = new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end))
                            .toString().getBytes(encoding).length > maxByteLength;
                    if (tooLong) {// 输入后超过长度限制
                        end--;
                        source = source.subSequence(start, end);
                    } else {
                        break;
                    }
                }
                return source;
            } catch (UnsupportedEncodingException e) {
                // An encoding name the platform does not support makes the literal text
                // "Exception" the inserted value.
                return "Exception";
            }
        }
    };


    public MaxByteLengthEditText(Context context) {
        super(context);
        applyByteLengthFilter();
    }

    public MaxByteLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyByteLengthFilter();
    }

    private void applyByteLengthFilter() {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = byteLengthFilter;
        setFilters(filters);
    }

    public int getMaxByteLength() {
        return maxByteLength;
    }

    /**
     * 设置最大字节限制长度
     */
    public void setMaxByteLength(int maxByteLength) {
        // Applies to later edits only; text already present is not checked again.
        this.maxByteLength = maxByteLength;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * 设置编码,默认GBK
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

}
