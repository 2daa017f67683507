package com.elrator.animehead.view;

import com.elrator.animehead.myextends.MyTextWatcher;

/**
 * 同 MyTextWatcher：TextWatcher 的空实现
 */
public class MyEditTextTextWatcher extends MyTextWatcher {
}
