/*
 * Empty options type, passed as null by ConsentDebugSettings.Builder and ignored by its
 * constructor.
 */
package app.consent.sdk;

public final class ConsentAdapterOptions {

}
