/*
 * Limits what a Swing text document accepts. Every insertion is routed through replace. replace
 * rejects the whole inserted string if any character breaks the active character rule, then cuts
 * it down to the room left under the maximum length. Removals and empty replacements pass through
 * unchecked.
 */
package kdFuncLbr;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Фильтр документа: не более nMaxChars символов; для фамилии, имени, отчества - только буквы,
 * дефис, пробел и апостроф; для кода субъекта - только цифры.
 */
public class DocumentSizeFilter extends DocumentFilter {

	private int nMaxChars;
	private boolean bFIO;
	private boolean bDigits;

	public DocumentSizeFilter(int nMaxChars, boolean bFIO, boolean bReserve, boolean bDigits) {
		this.nMaxChars = nMaxChars;
		this.bFIO = bFIO;
		this.bDigits = bDigits;
	}

	private boolean Allowed(String s) {
		for (char c : s.toCharArray()) {
			if (bFIO && !(Character.isLetter(c) || c == '-' || c == ' ' || c == '\'')) return false;
			if (bDigits && !Character.isDigit(c)) return false;
		}
		return true;
	}

	@Override
	public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
		replace(fb, offs, 0, str, a);
	}

	@Override
	public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {
		if (str == null || "".equals(str)) {
			super.replace(fb, offs, length, str, a);
			return;
		}
		if (!Allowed(str)) return;
		// The replaced span counts as freed room. For example, with a maximum of 10, a document
		// length of 8 and 3 characters being replaced, nFree is 10 - (8 - 3) = 5, so a pasted
		// 7-character string keeps only its first 5 characters.
		int nFree = nMaxChars - (fb.getDocument().getLength() - length);
		if (nFree <= 0) return;
		super.replace(fb, offs, length, str.length() > nFree ? str.substring(0, nFree) : str, a);
	}
}
