/*
 * Stand-in for Google+ Person: the profile of the device's Google account, read from the
 * account's user data ("id", "name", "image", "cover", "gender": 0 male, 1 female).
 */
package com.google.android.gms.plus.model.people;

public class Person {
    private final String id;
    private final String displayName;
    private final String imageUrl;
    private final String coverUrl;
    private final int gender;

    public Person(String id, String displayName, String imageUrl, String coverUrl, int gender) {
        this.id = id;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.coverUrl = coverUrl;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * An unknown gender comes out as 0 here; the real Person interface has hasGender to tell that
     * case apart.
     */
    public int getGender() {
        return gender;
    }

    public Image getImage() {
        return imageUrl == null ? null : new Image(imageUrl);
    }

    public Cover getCover() {
        return coverUrl == null ? null : new Cover(new Cover.CoverPhoto(coverUrl));
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Cover {
        private final CoverPhoto coverPhoto;

        Cover(CoverPhoto coverPhoto) {
            this.coverPhoto = coverPhoto;
        }

        public CoverPhoto getCoverPhoto() {
            return coverPhoto;
        }

        public static class CoverPhoto {
            private final String url;

            CoverPhoto(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
