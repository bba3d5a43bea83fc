package net.torrinia.voiceclock.alarm;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that limits new text once the existing field text has two or more characters after
 * its first dot.
 */
final class TwoDecimalInputFilter implements InputFilter {
	final AboutFragment fragment;

	TwoDecimalInputFilter(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start,
			int end, Spanned dest, int dstart, int dend) {
		// Returning null tells Android to keep the source text unchanged.
		CharSequence ret = null;
		// Empty sources, such as deletions, are always accepted.
		if (!"".equals(source.toString())) {
			String str = dest.toString();
			String[] commas = str.split("\\.");
			if (commas.length > 1) {
				// i counts the characters after the first dot minus one. For "1.23", commas[1] is
				// "23" and i is 1; for "1.2", i is 0 and input passes.
				int i = commas[1].length() - 1;
				if (i > 0) {
					// The inserted text is shortened by i characters. For "1.23" with a typed "4",
					// end 1 - 1 = 0, so nothing is inserted.
					int end_index = end - i;
					ret = source.subSequence(start, end_index);
				}
			}
		}
		return ret;
	}
}
