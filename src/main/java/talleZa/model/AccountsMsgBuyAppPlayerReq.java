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
public final class AccountsMsgBuyAppPlayerReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String currency;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String guid;

  /**
   * The value may be {@code null}.
   */
  @Key("s2p_version")
  private String s2pVersion;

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
  public String getCurrency() {
    // Every field is optional here. A field left null is omitted from the serialized JSON rather
    // than sent as null.
    return currency;
  }

  /**
   * @param currency currency or {@code null} for none
   */
  public AccountsMsgBuyAppPlayerReq setCurrency(String currency) {
    this.currency = currency;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getGuid() {
    return guid;
  }

  /**
   * @param guid guid or {@code null} for none
   */
  public AccountsMsgBuyAppPlayerReq setGuid(String guid) {
    this.guid = guid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getS2pVersion() {
    // Goes out under the key s2p_version. The Java name differs only in case style.
    return s2pVersion;
  }

  /**
   * @param s2pVersion s2pVersion or {@code null} for none
   */
  public AccountsMsgBuyAppPlayerReq setS2pVersion(String s2pVersion) {
    this.s2pVersion = s2pVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getStoreVersion() {
    return storeVersion;
  }

  /**
   * @param storeVersion storeVersion or {@code null} for none
   */
  public AccountsMsgBuyAppPlayerReq setStoreVersion(String storeVersion) {
    this.storeVersion = storeVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUserEmail() {
    // user_email is snake_case on the wire while the accessor is camelCase. Renaming the Java
    // field leaves the wire name unchanged as long as the @Key value stays.
    return userEmail;
  }

  /**
   * @param userEmail userEmail or {@code null} for none
   */
  public AccountsMsgBuyAppPlayerReq setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  /**
   * Narrows the return type so chained set calls keep this class.
   */
  @Override
  public AccountsMsgBuyAppPlayerReq set(String fieldName, Object value) {
    return (AccountsMsgBuyAppPlayerReq) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgBuyAppPlayerReq clone() {
    return (AccountsMsgBuyAppPlayerReq) super.clone();
  }

}
