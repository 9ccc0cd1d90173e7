/*
 * Empty model, so parsing a reply into it reads no fields.
 */
package in.telvonix.sudditv.news.model;

public class LikeResponse {
}
