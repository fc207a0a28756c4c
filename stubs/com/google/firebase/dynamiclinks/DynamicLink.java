// Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks): the parameters of a link and
// the link they make: <domain prefix>/?link=...&apn=...&amv=...&afl=...&ibi=...&isi=...&imv=...
// &ifl=...&efr=1.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private final Uri.Builder query = new Uri.Builder();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            // Each call appends one more link parameter. The SDK's builder keeps one value per
            // key, so there a later call replaces the earlier one.
            query.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            domainUriPrefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            parameters.appendTo(query);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            parameters.appendTo(query);
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters parameters) {
            parameters.appendTo(query);
            return this;
        }

        /** Fails when no domain prefix or link was set, as the SDK does. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            // Unlike the SDK, which asks the Firebase server for a short link and finishes the
            // task later, this builds the long link locally and returns an already finished task.
            // The suffix argument is ignored, so the link is never shortened.
            String encodedQuery = query.build().getEncodedQuery();
            if (domainUriPrefix == null || encodedQuery == null || !encodedQuery.contains("link=")) {
                return Tasks.forException(new IllegalArgumentException("A domain URI prefix and a link are required"));
            }
            String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
            Uri uri = Uri.parse(prefix + "?" + encodedQuery);
            return Tasks.forResult(() -> uri);
        }
    }

    public static final class AndroidParameters {
        private final String packageName;
        private final Integer minimumVersion;
        private final Uri fallbackUrl;

        private AndroidParameters(Builder b) {
            packageName = b.packageName;
            minimumVersion = b.minimumVersion;
            fallbackUrl = b.fallbackUrl;
        }

        void appendTo(Uri.Builder query) {
            query.appendQueryParameter("apn", packageName);
            if (minimumVersion != null) query.appendQueryParameter("amv", minimumVersion.toString());
            if (fallbackUrl != null) query.appendQueryParameter("afl", fallbackUrl.toString());
        }

        public static final class Builder {
            private final String packageName;
            private Integer minimumVersion;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(this);
            }
        }
    }

    public static final class IosParameters {
        private final String bundleId;
        private final String appStoreId;
        private final String minimumVersion;
        private final Uri fallbackUrl;

        private IosParameters(Builder b) {
            bundleId = b.bundleId;
            appStoreId = b.appStoreId;
            minimumVersion = b.minimumVersion;
            fallbackUrl = b.fallbackUrl;
        }

        void appendTo(Uri.Builder query) {
            query.appendQueryParameter("ibi", bundleId);
            if (appStoreId != null) query.appendQueryParameter("isi", appStoreId);
            if (minimumVersion != null) query.appendQueryParameter("imv", minimumVersion);
            if (fallbackUrl != null) query.appendQueryParameter("ifl", fallbackUrl.toString());
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;
            private Uri fallbackUrl;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(this);
            }
        }
    }

    public static final class NavigationInfoParameters {
        private final boolean forcedRedirectEnabled;

        private NavigationInfoParameters(boolean forcedRedirectEnabled) {
            this.forcedRedirectEnabled = forcedRedirectEnabled;
        }

        void appendTo(Uri.Builder query) {
            if (forcedRedirectEnabled) query.appendQueryParameter("efr", "1");
        }

        public static final class Builder {
            private boolean forcedRedirectEnabled;

            public Builder setForcedRedirectEnabled(boolean enabled) {
                forcedRedirectEnabled = enabled;
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(forcedRedirectEnabled);
            }
        }
    }
}
