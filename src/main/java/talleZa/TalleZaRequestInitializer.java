/*
 * Hooks into the Google API client's request setup. The common JSON step always runs first, then a
 * TalleZa step that subclasses may override.
 */
package talleZa;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * TalleZa request initializer for setting properties like key and userIp, set on the client with
 * {@link TalleZa.Builder#setTalleZaRequestInitializer}. Override
 * {@link #initializeTalleZaRequest} to change every TalleZa request.
 */
public class TalleZaRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

  @Override
  public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
    super.initializeJsonRequest(request);
    // The cast assumes every request given to this initializer is a TalleZaRequest; any other type
    // throws ClassCastException.
    initializeTalleZaRequest((TalleZaRequest<?>) request);
  }

  /**
   * Initializes a TalleZa request. Does nothing by default.
   */
  protected void initializeTalleZaRequest(TalleZaRequest<?> request) throws IOException {
  }
}
