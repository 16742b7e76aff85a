package com.daldania.doctor.util;

import android.text.InputFilter;

/**
 * Caps input at a number of characters.
 */
public class CharacterInputFilter extends InputFilter.LengthFilter {

	public CharacterInputFilter(int max) {
		super(max);
	}
}
