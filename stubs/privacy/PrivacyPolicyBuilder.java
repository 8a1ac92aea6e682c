package privacy;

/**
 * Stand-in for the maker's privacy-policy page settings: the title and the policy URL per language.
 */
public class PrivacyPolicyBuilder {
    String title;
    String chineseUrl;
    String englishUrl;

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyBuilder setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public PrivacyPolicyBuilder setEnglishUrl(String englishUrl) {
        this.englishUrl = englishUrl;
        return this;
    }

    /**
     * The Chinese policy for a Chinese locale, the English one otherwise.
     */
    public String getUrl(java.util.Locale locale) {
        return "zh".equals(locale.getLanguage()) ? chineseUrl : englishUrl;
    }

    public String getTitle() {
        return title;
    }
}
