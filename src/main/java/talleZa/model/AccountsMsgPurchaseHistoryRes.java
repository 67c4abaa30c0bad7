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
public final class AccountsMsgPurchaseHistoryRes extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("card_info")
  private String cardInfo;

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
   * @return value or {@code null} for none
   */
  public String getCardInfo() {
    // card_info and data arrive as plain strings. Any structure inside them is for the caller to
    // parse.
    return cardInfo;
  }

  /**
   * @param cardInfo cardInfo or {@code null} for none
   */
  public AccountsMsgPurchaseHistoryRes setCardInfo(String cardInfo) {
    this.cardInfo = cardInfo;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getData() {
    return data;
  }

  /**
   * @param data data or {@code null} for none
   */
  public AccountsMsgPurchaseHistoryRes setData(String data) {
    this.data = data;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getResponseCode() {
    // Because of @JsonString, this is a quoted number on the wire, parsed into a Long. It is null
    // when response_code is absent.
    return responseCode;
  }

  /**
   * @param responseCode responseCode or {@code null} for none
   */
  public AccountsMsgPurchaseHistoryRes setResponseCode(Long responseCode) {
    this.responseCode = responseCode;
    return this;
  }

  @Override
  public AccountsMsgPurchaseHistoryRes set(String fieldName, Object value) {
    return (AccountsMsgPurchaseHistoryRes) super.set(fieldName, value);
  }

  /**
   * The cast holds because the base clone keeps the runtime class.
   */
  @Override
  public AccountsMsgPurchaseHistoryRes clone() {
    return (AccountsMsgPurchaseHistoryRes) super.clone();
  }

}
