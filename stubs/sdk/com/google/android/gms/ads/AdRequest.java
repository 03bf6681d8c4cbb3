// Stand-in for Google Mobile Ads' AdRequest: the keywords that an ad request carries.
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	final Set<String> mKeywords;

	private AdRequest(Set<String> pKeywords) {
		mKeywords = pKeywords;
	}

	public static final class Builder {
		private final Set<String> mKeywords = new LinkedHashSet<>();

		public Builder addKeyword(String pKeyword) {
			mKeywords.add(pKeyword);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new LinkedHashSet<>(mKeywords));
		}
	}
}
