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
public final class AccountsMsgBuyProductRes extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("billing_response_code")
  @JsonString
  private Long billingResponseCode;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String data;

  /**
   * The value may be {@code null}.
   */
  @Key("response_code")
  @JsonString
  private Long responseCode;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String signature;

  /**
   * @return value or {@code null} for none
   */
  public Long getBillingResponseCode() {
    // Two separate codes come back, billing_response_code and response_code. Both use @JsonString,
    // so each is a quoted number on the wire parsed into a Long. Each is null when its key is
    // absent.
    return billingResponseCode;
  }

  /**
   * @param billingResponseCode billingResponseCode or {@code null} for none
   */
  public AccountsMsgBuyProductRes setBillingResponseCode(Long billingResponseCode) {
    this.billingResponseCode = billingResponseCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getData() {
    // data and signature are plain strings. Nothing in this class checks one against the other.
    return data;
  }

  /**
   * @param data data or {@code null} for none
   */
  public AccountsMsgBuyProductRes setData(String data) {
    this.data = data;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getResponseCode() {
    return responseCode;
  }

  /**
   * @param responseCode responseCode or {@code null} for none
   */
  public AccountsMsgBuyProductRes setResponseCode(Long responseCode) {
    this.responseCode = responseCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSignature() {
    return signature;
  }

  /**
   * @param signature signature or {@code null} for none
   */
  public AccountsMsgBuyProductRes setSignature(String signature) {
    this.signature = signature;
    return this;
  }

  /**
   * Narrows the return type so chained calls keep this class.
   */
  @Override
  public AccountsMsgBuyProductRes set(String fieldName, Object value) {
    return (AccountsMsgBuyProductRes) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgBuyProductRes clone() {
    return (AccountsMsgBuyProductRes) super.clone();
  }

}
