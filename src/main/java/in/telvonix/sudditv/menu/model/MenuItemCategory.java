/*
 * Parcelable menu category holding a title and a content URL, rebuilt through CREATOR in the same
 * order that writeToParcel writes them. isChecked is not part of the parcel, so a restored copy
 * always has it false.
 */
package in.telvonix.sudditv.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItemCategory implements Parcelable {

    public static final Creator<MenuItemCategory> CREATOR = new Creator<MenuItemCategory>() {
        @Override
        public MenuItemCategory createFromParcel(Parcel parcel) {
            return new MenuItemCategory(parcel);
        }

        @Override
        public MenuItemCategory[] newArray(int size) {
            return new MenuItemCategory[size];
        }
    };
    public String title;
    public boolean isChecked;
    public String contentURL;

    /**
     * Reads must follow writeToParcel's order: title first, then contentURL.
     */
    protected MenuItemCategory(Parcel parcel) {
        title = parcel.readString();
        contentURL = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(contentURL);
    }
}
