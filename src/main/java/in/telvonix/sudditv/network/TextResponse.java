/*
 * Response body whose only content is a single string in data.
 */
package in.telvonix.sudditv.network;

public class TextResponse {

    public String data;

}
