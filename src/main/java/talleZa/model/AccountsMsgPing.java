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
public final class AccountsMsgPing extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String message;

  /**
   * @return value or {@code null} for none
   */
  public String getMessage() {
    // This is the single declared key. A null message is left out of the JSON, so with nothing
    // else set the body serializes as {}.
    return message;
  }

  /**
   * @param message message or {@code null} for none
   */
  public AccountsMsgPing setMessage(String message) {
    this.message = message;
    return this;
  }

  @Override
  public AccountsMsgPing set(String fieldName, Object value) {
    return (AccountsMsgPing) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgPing clone() {
    return (AccountsMsgPing) super.clone();
  }

}
