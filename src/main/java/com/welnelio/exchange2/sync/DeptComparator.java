/*
 * Orders contacts for department lists by the upper-cased first letter of their email, then by
 * name, with contacts that have an empty or missing email placed last.
 */
package com.welnelio.exchange2.sync;

import java.util.Comparator;

import com.welnelio.exchange2.model.ContactKey;

public class DeptComparator implements Comparator{
	
	public DeptComparator(){
		
	}
	
	public int compareDept(ContactKey lh, ContactKey  rh){
		try {
			String lhs = lh.getEmail() == null ? "" : lh.getEmail(),
				   rhs = rh.getEmail() == null ? "" : rh.getEmail();
			// If either email is empty, the longer one sorts first, so a non-empty email comes
			// before an empty one. For example, "" against "bob@x" gives 5 - 0 = 5, which puts the
			// empty one after. Two empty emails compare equal.
			if (lhs.length() > 0 && rhs.length() > 0) {
				char lhc = Character.toUpperCase(lhs.charAt(0));
				char rhc = Character.toUpperCase(rhs.charAt(0));
				if (lhc != rhc) {
					// Character difference, e.g. 'A'(65) - 'B'(66) = -1 for "alice@" against
					// "Bob@".
					return lhc - rhc;
				} else {
					String ln = lh.getName(), rn = rh.getName();
					if (ln == null || rn == null) {
						// A null name sorts before a non-null one, and two null names compare
						// equal.
						return (ln == null ? 0 : 1) - (rn == null ? 0 : 1);
					}
					return ln.compareTo(rn);
				}
			} else {
				return rhs.length() - lhs.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, for example a null contact.
		return 1;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDept((ContactKey)lhs, (ContactKey)rhs);
	}
}
