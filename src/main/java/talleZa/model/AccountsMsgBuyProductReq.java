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
public final class AccountsMsgBuyProductReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String country;

  /**
   * The value may be {@code null}.
   */
  @Key("dev_payload")
  private String devPayload;

  /**
   * The value may be {@code null}.
   */
  @Key("device_uid")
  private String deviceUid;

  /**
   * The value may be {@code null}.
   */
  @Key("package")
  private String package__;

  /**
   * The value may be {@code null}.
   */
  @Key("product_id")
  private String productId;

  /**
   * The value may be {@code null}.
   */
  @Key("product_type")
  private String productType;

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
  public String getCountry() {
    // All eight fields are optional. Null ones are left out of the request JSON, so the server
    // sees them as absent, not as null.
    return country;
  }

  /**
   * @param country country or {@code null} for none
   */
  public AccountsMsgBuyProductReq setCountry(String country) {
    this.country = country;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDevPayload() {
    // dev_payload is carried as a string that this class neither checks nor alters.
    return devPayload;
  }

  /**
   * @param devPayload devPayload or {@code null} for none
   */
  public AccountsMsgBuyProductReq setDevPayload(String devPayload) {
    this.devPayload = devPayload;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceUid() {
    return deviceUid;
  }

  /**
   * @param deviceUid deviceUid or {@code null} for none
   */
  public AccountsMsgBuyProductReq setDeviceUid(String deviceUid) {
    this.deviceUid = deviceUid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPackage() {
    // package is a Java keyword, so the field is named package__ and @Key("package") supplies the
    // wire name. The getter and setter drop the underscores.
    return package__;
  }

  /**
   * @param package__ package__ or {@code null} for none
   */
  public AccountsMsgBuyProductReq setPackage(String package__) {
    this.package__ = package__;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getProductId() {
    return productId;
  }

  /**
   * @param productId productId or {@code null} for none
   */
  public AccountsMsgBuyProductReq setProductId(String productId) {
    this.productId = productId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getProductType() {
    // Any string is accepted here. No set of allowed product types is enforced in this class.
    return productType;
  }

  /**
   * @param productType productType or {@code null} for none
   */
  public AccountsMsgBuyProductReq setProductType(String productType) {
    this.productType = productType;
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
  public AccountsMsgBuyProductReq setStoreVersion(String storeVersion) {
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
  public AccountsMsgBuyProductReq setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  /**
   * Narrows the return type for chaining. Undeclared names land in the generic map and are
   * serialized too.
   */
  @Override
  public AccountsMsgBuyProductReq set(String fieldName, Object value) {
    return (AccountsMsgBuyProductReq) super.set(fieldName, value);
  }

  /**
   * The cast holds because the base clone keeps the runtime class.
   */
  @Override
  public AccountsMsgBuyProductReq clone() {
    return (AccountsMsgBuyProductReq) super.clone();
  }

}
