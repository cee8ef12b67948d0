/*
 * Form error built from an error code and message; the constructor keeps neither in a field.
 */
package app.consent.sdk;

public class FormError {
    public FormError(int errorCode, String errorMessage) {
    }
}
