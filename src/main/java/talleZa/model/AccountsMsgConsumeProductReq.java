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
public final class AccountsMsgConsumeProductReq extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("package")
  private String package__;

  /**
   * The value may be {@code null}.
   */
  @Key("purchase_token")
  private String purchaseToken;

  /**
   * @return value or {@code null} for none
   */
  public String getPackage() {
    // Named package__ because package is a Java keyword. The JSON key is still package.
    return package__;
  }

  /**
   * @param package__ package__ or {@code null} for none
   */
  public AccountsMsgConsumeProductReq setPackage(String package__) {
    this.package__ = package__;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPurchaseToken() {
    // purchase_token is passed through unchanged. Nothing here checks its form.
    return purchaseToken;
  }

  /**
   * @param purchaseToken purchaseToken or {@code null} for none
   */
  public AccountsMsgConsumeProductReq setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
    return this;
  }

  /**
   * Narrows the return type for chaining. Undeclared names are still serialized.
   */
  @Override
  public AccountsMsgConsumeProductReq set(String fieldName, Object value) {
    return (AccountsMsgConsumeProductReq) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgConsumeProductReq clone() {
    return (AccountsMsgConsumeProductReq) super.clone();
  }

}
