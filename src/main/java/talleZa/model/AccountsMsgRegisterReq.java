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
public final class AccountsMsgRegisterReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("device_uid")
  private String deviceUid;

  /**
   * The value may be {@code null}.
   */
  @Key("store_version")
  private String storeVersion;

  /**
   * The value may be {@code null}.
   */
  @Key("user_email")
  private String userEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceUid() {
    // device_uid, store_version and user_email are all optional here and omitted from the JSON
    // when null.
    return deviceUid;
  }

  /**
   * @param deviceUid deviceUid or {@code null} for none
   */
  public AccountsMsgRegisterReq setDeviceUid(String deviceUid) {
    this.deviceUid = deviceUid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getStoreVersion() {
    // Sent as store_version. Only the @Key value fixes the wire name, not the Java field name.
    return storeVersion;
  }

  /**
   * @param storeVersion storeVersion or {@code null} for none
   */
  public AccountsMsgRegisterReq setStoreVersion(String storeVersion) {
    this.storeVersion = storeVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUserEmail() {
    return userEmail;
  }

  /**
   * @param userEmail userEmail or {@code null} for none
   */
  public AccountsMsgRegisterReq setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  /**
   * Narrows the return type so chained set calls keep this class.
   */
  @Override
  public AccountsMsgRegisterReq set(String fieldName, Object value) {
    return (AccountsMsgRegisterReq) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgRegisterReq clone() {
    return (AccountsMsgRegisterReq) super.clone();
  }

}
