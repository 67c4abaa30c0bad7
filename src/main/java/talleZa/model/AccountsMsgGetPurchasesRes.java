package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * bluestacksAccounts API
 *
 * <p>
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the bluestacksAccounts API.
 * </p>
 */
public final class AccountsMsgGetPurchasesRes extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("item_list")
  private String itemList;

  /**
   * The value may be {@code null}.
   */
  @Key("purchase_datalist")
  private String purchaseDatalist;

  /**
   * The value may be {@code null}.
   */
  @Key("response_code")
  @JsonString
  private Long responseCode;

  /**
   * The value may be {@code null}.
   */
  @Key("signature_list")
  private String signatureList;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean success;

  /**
   * @return value or {@code null} for none
   */
  public String getItemList() {
    // item_list, purchase_datalist and signature_list are each a single string in this model, not
    // a JSON array. Splitting them is left to the caller.
    return itemList;
  }

  /**
   * @param itemList itemList or {@code null} for none
   */
  public AccountsMsgGetPurchasesRes setItemList(String itemList) {
    this.itemList = itemList;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPurchaseDatalist() {
    return purchaseDatalist;
  }

  /**
   * @param purchaseDatalist purchaseDatalist or {@code null} for none
   */
  public AccountsMsgGetPurchasesRes setPurchaseDatalist(String purchaseDatalist) {
    this.purchaseDatalist = purchaseDatalist;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getResponseCode() {
    // Because of @JsonString, this is a quoted number on the wire, parsed into a Long.
    return responseCode;
  }

  /**
   * @param responseCode responseCode or {@code null} for none
   */
  public AccountsMsgGetPurchasesRes setResponseCode(Long responseCode) {
    this.responseCode = responseCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSignatureList() {
    return signatureList;
  }

  /**
   * @param signatureList signatureList or {@code null} for none
   */
  public AccountsMsgGetPurchasesRes setSignatureList(String signatureList) {
    this.signatureList = signatureList;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getSuccess() {
    // success and response_code are independent fields. Either may be null while the other is set,
    // and null means the key was absent, not false.
    return success;
  }

  /**
   * @param success success or {@code null} for none
   */
  public AccountsMsgGetPurchasesRes setSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  @Override
  public AccountsMsgGetPurchasesRes set(String fieldName, Object value) {
    return (AccountsMsgGetPurchasesRes) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgGetPurchasesRes clone() {
    return (AccountsMsgGetPurchasesRes) super.clone();
  }

}
