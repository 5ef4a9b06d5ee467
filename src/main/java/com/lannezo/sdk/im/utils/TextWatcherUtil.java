package com.lannezo.sdk.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框监听
 */
public class TextWatcherUtil {

    public interface Callback {
        void callback();
    }

    /**
     * 把输入的手机号按 3-4-4 用空格分组（如 "138 1234 5678"），每次变化后调用 callback（可为 null）
     */
    public static void addPhoneNumberTextWatcher(final EditText et, final Callback callback) {
        et.addTextChangedListener(new TextWatcher() {
            private boolean self;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (self) return;
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) sb.append(' ');
                    sb.append(digits.charAt(i));
                }
                String formatted = sb.toString();
                if (!formatted.equals(s.toString())) {
                    self = true;
                    s.replace(0, s.length(), formatted);
                    self = false;
                    et.setSelection(s.length());
                }
                if (callback != null) callback.callback();
            }
        });
    }
}
