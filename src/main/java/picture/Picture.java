/*
 * Holds one decoded picture: its type, mime type, description, width, height, color depth, color
 * count and raw bytes, all fixed at construction. parse reads these values from a binary block in
 * that order. The Parcel constructor and writeToParcel carry the same fields across Android
 * parcels in matching order. equals and hashCode cover every field and compare the byte array by
 * content, and K hands the bytes and picture type to a builder.
 */
package picture;

import V0.w_2;
import V0.x_2;
import V0.y_2;

import Y0.L_2;
import Y0.z_2;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A picture with its type, mime type, description, dimensions and binary data.
 */
public final class Picture implements x_2.b_2 {
  /**
   * The picture type.
   */
  public final int pictureType;
  /**
   * The mime type string.
   */
  public final String mimeType;
  /**
   * The description of the picture
   */
  public final String description;
  /**
   * The width of the picture.
   */
  public final int width;
  /**
   * The height of the picture.
   */
  public final int height;
  /**
   * The color depth of the picture.
   */
  public final int depth;
  /**
   * The number of colors used.
   */
  public final int colors;
  /**
   * The binary picture data.
   */
  public final byte[] data;

  public Picture(int pictureType, String mimeType, String description,
                 int width, int height, int depth, int colors, byte[] data) {
    this.pictureType = pictureType;
    this.mimeType = mimeType;
    this.description = description;
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.colors = colors;
    this.data = data;
  }

  /**
   * Parses a picture from a block of binary data.
   *
   * @param data
   *          The reader of the block of binary data.
   * @return The decoded picture.
   */
  public static Picture parse(z_2 data) {
    // Reads follow the block layout in order: picture type, then mime type and description, each
    // preceded by a size value, then the four dimension values, then a size value and the picture
    // bytes. Reading out of order would misalign every later field.
    int pictureType = data.p();

    int size = data.p();
    String mimeType = y_2.t(data.E(size, StandardCharsets.US_ASCII));

    size = data.p();
    String description = data.D(size);

    int width = data.p();
    int height = data.p();
    int depth = data.p();
    int colors = data.p();

    size = data.p();
    // The array is sized from the value read just before it and filled with exactly that many
    // bytes; a size of 0 gives an empty array.
    byte[] pictureData = new byte[size];
    data.l(pictureData, 0, size);

    return new Picture(pictureType, mimeType, description, width, height, depth, colors, pictureData);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if ((o == null) || (this.getClass() != o.getClass()))
      return false;
    Picture picture = (Picture) o;
    // Arrays.equals compares the picture bytes by content, so two pictures parsed from the same
    // block are equal even though they hold different arrays.
    boolean equal = pictureType == picture.pictureType && mimeType.equals(picture.mimeType)
        && description.equals(picture.description)
        && width == picture.width && height == picture.height && depth == picture.depth
        && colors == picture.colors && Arrays.equals(data, picture.data);
    return equal;
  }

  @Override
  public int hashCode() {
    // Mixes in every field that equals compares, so equal pictures share a hash. For example,
    // pictureType 3 turns the seed 17 into 31 * 17 + 3 = 530 before the mime type is mixed in.
    int result = 17;
    result = 31 * result + pictureType;
    result = 31 * result + mimeType.hashCode();
    result = 31 * result + description.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + depth;
    result = 31 * result + colors;
    result = 31 * result + Arrays.hashCode(data);
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the dimensions and bytes, so different pictures can print the same text.
    return "Picture: mimeType=" + mimeType + ", description=" + description;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void K(w_2.b_2 builder) {
    // Passes only the bytes and picture type to the builder; the other fields are not given to it.
    builder.K(data, pictureType);
  }

  /**
   * Rebuilds pictures through the Parcel constructor below.
   */
  public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
    @Override
    public Picture createFromParcel(Parcel in) {
      return new Picture(in);
    }

    @Override
    public Picture[] newArray(int size) {
      return new Picture[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the reads in Picture(Parcel); changing one without the other
    // shifts every later field.
    dest.writeInt(pictureType);
    dest.writeString(mimeType);
    dest.writeString(description);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(depth);
    dest.writeInt(colors);
    dest.writeByteArray(data);
  }

  public Picture(Parcel in) {
    pictureType = in.readInt();
    mimeType = L_2.j(in.readString());
    description = L_2.j(in.readString());
    width = in.readInt();
    height = in.readInt();
    depth = in.readInt();
    colors = in.readInt();
    data = L_2.j(in.createByteArray());
  }

}
