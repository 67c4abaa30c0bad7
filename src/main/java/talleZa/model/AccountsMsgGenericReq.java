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
public final class AccountsMsgGenericReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("user_email")
  private String userEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getUserEmail() {
    // This is the only declared key. Anything else must go through set, which stores it in the
    // generic map and serializes it too.
    return userEmail;
  }

  /**
   * @param userEmail userEmail or {@code null} for none
   */
  public AccountsMsgGenericReq setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  @Override
  public AccountsMsgGenericReq set(String fieldName, Object value) {
    return (AccountsMsgGenericReq) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgGenericReq clone() {
    return (AccountsMsgGenericReq) super.clone();
  }

}
