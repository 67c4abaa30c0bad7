package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for AccountsMsgSkudetailsRes.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the accountsApi.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class AccountsMsgSkudetailsRes extends GenericJson {

	/** Value of the "currency" key. */
	@Key
	private String currency;

	/** Value of the "data" key. */
	@Key
	private String data;

	/** Value of the "response_code" key. */
	@JsonString
	@Key("response_code")
	private Long responseCode;

	/**
	 * @return value of the "currency" key.
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency
	 *            value of the "currency" key.
	 */
	public AccountsMsgSkudetailsRes setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	/**
	 * @return value of the "data" key.
	 */
	public String getData() {
		// data arrives as one JSON string. Any structure inside it must be parsed by the caller.
		return data;
	}

	/**
	 * @param data
	 *            value of the "data" key.
	 */
	public AccountsMsgSkudetailsRes setData(String data) {
		this.data = data;
		return this;
	}

	/**
	 * @return value of the "response_code" key.
	 */
	public Long getResponseCode() {
		// @JsonString makes this Long travel as a quoted string, e.g. 200 is written as "200" and
		// "200" is read back as 200L. It is null when the key is absent, so unboxing without a
		// check can throw.
		return responseCode;
	}

	/**
	 * @param responseCode
	 *            value of the "response_code" key.
	 */
	public AccountsMsgSkudetailsRes setResponseCode(Long responseCode) {
		this.responseCode = responseCode;
		return this;
	}

	/**
	 * The override only narrows the return type for chaining.
	 */
	@Override
	public AccountsMsgSkudetailsRes set(String fieldName, Object value) {
		return (AccountsMsgSkudetailsRes) super.set(fieldName, value);
	}

	@Override
	public AccountsMsgSkudetailsRes clone() {
		return (AccountsMsgSkudetailsRes) super.clone();
	}

}
