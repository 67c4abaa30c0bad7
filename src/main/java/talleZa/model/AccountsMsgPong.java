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
public final class AccountsMsgPong extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String message;

  /**
   * @return value or {@code null} for none
   */
  public String getMessage() {
    // This is the single declared key. It is null when the response carries no message, which
    // differs from an empty string.
    return message;
  }

  /**
   * @param message message or {@code null} for none
   */
  public AccountsMsgPong setMessage(String message) {
    this.message = message;
    return this;
  }

  @Override
  public AccountsMsgPong set(String fieldName, Object value) {
    return (AccountsMsgPong) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgPong clone() {
    return (AccountsMsgPong) super.clone();
  }

}
