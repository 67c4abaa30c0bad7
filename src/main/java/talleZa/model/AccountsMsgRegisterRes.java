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
public final class AccountsMsgRegisterRes extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("card_configured")
  private Boolean cardConfigured;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getCardConfigured() {
    // Boxed so that null means card_configured was absent from the response. Callers should not
    // read null as false.
    return cardConfigured;
  }

  /**
   * @param cardConfigured cardConfigured or {@code null} for none
   */
  public AccountsMsgRegisterRes setCardConfigured(Boolean cardConfigured) {
    this.cardConfigured = cardConfigured;
    return this;
  }

  @Override
  public AccountsMsgRegisterRes set(String fieldName, Object value) {
    return (AccountsMsgRegisterRes) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgRegisterRes clone() {
    return (AccountsMsgRegisterRes) super.clone();
  }

}
