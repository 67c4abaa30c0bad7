package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * bluestacksAccounts API
 *
 * <p>
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the bluestacksAccounts API.
 * </p>
 */
public final class AccountsMsgAccountInfoRes extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("card_info")
  private String cardInfo;

  /**
   * The value may be {@code null}.
   */
  @Key("pin_configured")
  private Boolean pinConfigured;

  /**
   * The value may be {@code null}.
   */
  @Key("refund_info")
  private String refundInfo;

  /**
   * The value may be {@code null}.
   */
  @Key("response_code")
  @JsonString
  private Long responseCode;

  /**
   * The value may be {@code null}.
   */
  @Key("subscription_info")
  private String subscriptionInfo;

  /**
   * @return value or {@code null} for none
   */
  public String getCardInfo() {
    // Card, refund and subscription info arrive as plain strings. Any structure inside them is
    // left to the caller to parse.
    return cardInfo;
  }

  /**
   * @param cardInfo cardInfo or {@code null} for none
   */
  public AccountsMsgAccountInfoRes setCardInfo(String cardInfo) {
    this.cardInfo = cardInfo;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getPinConfigured() {
    // Boxed so that null means the key was absent from the response, which differs from false.
    return pinConfigured;
  }

  /**
   * @param pinConfigured pinConfigured or {@code null} for none
   */
  public AccountsMsgAccountInfoRes setPinConfigured(Boolean pinConfigured) {
    this.pinConfigured = pinConfigured;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getRefundInfo() {
    return refundInfo;
  }

  /**
   * @param refundInfo refundInfo or {@code null} for none
   */
  public AccountsMsgAccountInfoRes setRefundInfo(String refundInfo) {
    this.refundInfo = refundInfo;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getResponseCode() {
    // Because of @JsonString, this value travels as a quoted number such as "0" and is parsed into
    // a Long. It is null when response_code is absent from the response.
    return responseCode;
  }

  /**
   * @param responseCode responseCode or {@code null} for none
   */
  public AccountsMsgAccountInfoRes setResponseCode(Long responseCode) {
    this.responseCode = responseCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSubscriptionInfo() {
    return subscriptionInfo;
  }

  /**
   * @param subscriptionInfo subscriptionInfo or {@code null} for none
   */
  public AccountsMsgAccountInfoRes setSubscriptionInfo(String subscriptionInfo) {
    this.subscriptionInfo = subscriptionInfo;
    return this;
  }

  /**
   * Returns this type so chaining still works. A name that is not a declared key is kept in the
   * generic map and serialized with the declared fields.
   */
  @Override
  public AccountsMsgAccountInfoRes set(String fieldName, Object value) {
    return (AccountsMsgAccountInfoRes) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgAccountInfoRes clone() {
    // The cast holds because the base clone keeps the runtime class.
    return (AccountsMsgAccountInfoRes) super.clone();
  }

}
