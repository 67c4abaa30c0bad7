package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * bluestacksAccounts API
 *
 * <p>
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the bluestacksAccounts API.
 * </p>
 */
public final class AccountsMsgPurchaseHistoryReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String currency;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String locale;

  /**
   * The value may be {@code null}.
   */
  @Key("user_email")
  private String userEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getCurrency() {
    // currency and locale are free-form strings. No format is checked before sending, and null
    // ones are omitted from the JSON.
    return currency;
  }

  /**
   * @param currency currency or {@code null} for none
   */
  public AccountsMsgPurchaseHistoryReq setCurrency(String currency) {
    this.currency = currency;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getLocale() {
    return locale;
  }

  /**
   * @param locale locale or {@code null} for none
   */
  public AccountsMsgPurchaseHistoryReq setLocale(String locale) {
    this.locale = locale;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUserEmail() {
    // Sent under the snake_case key user_email.
    return userEmail;
  }

  /**
   * @param userEmail userEmail or {@code null} for none
   */
  public AccountsMsgPurchaseHistoryReq setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  /**
   * Narrows the return type for chaining. Undeclared names are serialized with the declared
   * fields.
   */
  @Override
  public AccountsMsgPurchaseHistoryReq set(String fieldName, Object value) {
    return (AccountsMsgPurchaseHistoryReq) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgPurchaseHistoryReq clone() {
    return (AccountsMsgPurchaseHistoryReq) super.clone();
  }

}
