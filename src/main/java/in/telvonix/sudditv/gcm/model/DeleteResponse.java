/*
 * Response model whose data payload is one plain string.
 */
package in.telvonix.sudditv.gcm.model;

public class DeleteResponse {
    public String data;
}
