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
public final class AccountsMsgGetPurchasesReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("package")
  private String package__;

  /**
   * The value may be {@code null}.
   */
  @Key("product_type")
  private String productType;

  /**
   * The value may be {@code null}.
   */
  @Key("user_email")
  private String userEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getPackage() {
    // package is a Java keyword, hence package__. @Key("package") keeps the wire name.
    return package__;
  }

  /**
   * @param package__ package__ or {@code null} for none
   */
  public AccountsMsgGetPurchasesReq setPackage(String package__) {
    this.package__ = package__;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getProductType() {
    // product_type is a free string. No allowed values are checked here.
    return productType;
  }

  /**
   * @param productType productType or {@code null} for none
   */
  public AccountsMsgGetPurchasesReq setProductType(String productType) {
    this.productType = productType;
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
  public AccountsMsgGetPurchasesReq setUserEmail(String userEmail) {
    this.userEmail = userEmail;
    return this;
  }

  /**
   * Narrows the return type for chaining. Names not declared above are kept and serialized as
   * well.
   */
  @Override
  public AccountsMsgGetPurchasesReq set(String fieldName, Object value) {
    return (AccountsMsgGetPurchasesReq) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgGetPurchasesReq clone() {
    return (AccountsMsgGetPurchasesReq) super.clone();
  }

}
