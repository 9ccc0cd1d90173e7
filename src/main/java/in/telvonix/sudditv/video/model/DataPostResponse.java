/*
 * Declares an empty model class with no fields, so its instances carry no response data.
 */
package in.telvonix.sudditv.video.model;

public class DataPostResponse {
}
