package talleZa;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * BluestacksAccounts API.
 */
public abstract class TalleZaRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param jsonContent POJO that can be serialized into JSON content or {@code null} for none
   * @param responseClass response class to parse into
   */
  public TalleZaRequest(TalleZa client, String method,
      String uriTemplate, Object jsonContent, Class<T> responseClass) {
    // Only a TalleZa can reach the base class through this constructor, which is why
    // getAbstractGoogleClient can cast it back.
    super(client, method, uriTemplate, jsonContent, responseClass);
  }

  /** Data format for the response. */
  @Key
  private String alt;

  /**
   * Data format for the response.
   */
  public String getAlt() {
    return alt;
  }

  public TalleZaRequest<T> setAlt(String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  /**
   * Selector specifying which fields to include in a partial response.
   */
  public String getFields() {
    return fields;
  }

  public TalleZaRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /**
   * API key.
   */
  @Key
  private String key;

  /**
   * API key.
   */
  public String getKey() {
    return key;
  }

  public TalleZaRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  /**
   * OAuth 2.0 token for the current user.
   */
  public String getOauthToken() {
    return oauthToken;
  }

  /**
   * Sent under the snake_case name oauth_token, not the Java field name.
   */
  public TalleZaRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  /**
   * Returns response with indentations and line breaks.
   */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /**
   * Boxed so that null means the parameter is not sent at all, which differs from an explicit
   * false.
   */
  public TalleZaRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /**
   * Available to use for quota purposes.
   */
  @Key
  private String quotaUser;

  /**
   * Available to use for quota purposes.
   */
  public String getQuotaUser() {
    return quotaUser;
  }

  public TalleZaRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  @Key
  private String userIp;

  /**
   * IP address of the site where the request originates.
   */
  public String getUserIp() {
    return userIp;
  }

  public TalleZaRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  /**
   * The cast cannot fail because the only constructor accepts a TalleZa. The method
   * is final so subclasses keep that guarantee.
   */
  @Override
  public final TalleZa getAbstractGoogleClient() {
    return (TalleZa) super.getAbstractGoogleClient();
  }

  /**
   * These overrides only narrow the return type, so chained calls keep this class. The behaviour
   * is the base class's.
   */
  @Override
  public TalleZaRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (TalleZaRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public TalleZaRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (TalleZaRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public TalleZaRequest<T> set(String parameterName, Object value) {
    return (TalleZaRequest<T>) super.set(parameterName, value);
  }
}
