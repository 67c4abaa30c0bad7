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
public final class AccountsMsgGenericRes extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String data;

  /**
   * The value may be {@code null}.
   */
  @Key("response_code")
  @JsonString
  private Long responseCode;

  /**
   * @return value or {@code null} for none
   */
  public String getData() {
    // data is kept as a raw string. Any structure inside it is for the caller to parse.
    return data;
  }

  /**
   * @param data data or {@code null} for none
   */
  public AccountsMsgGenericRes setData(String data) {
    this.data = data;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getResponseCode() {
    // Quoted on the wire because of @JsonString and parsed into a Long. It is null when the
    // response has no response_code key.
    return responseCode;
  }

  /**
   * @param responseCode responseCode or {@code null} for none
   */
  public AccountsMsgGenericRes setResponseCode(Long responseCode) {
    this.responseCode = responseCode;
    return this;
  }

  @Override
  public AccountsMsgGenericRes set(String fieldName, Object value) {
    return (AccountsMsgGenericRes) super.set(fieldName, value);
  }

  @Override
  public AccountsMsgGenericRes clone() {
    return (AccountsMsgGenericRes) super.clone();
  }

}
