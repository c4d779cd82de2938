/*
 * Models the login answer: data splits into a TokenInfo and a User, and both inner types also
 * serve alone as the data of TokenResponse and UserInfoResponse. Gson fills them through their
 * no-argument constructors, leaving absent keys null or 0; the other constructors let code build a
 * token or a user directly. Field names keep the JSON snake_case keys, so they must not be renamed
 * without a SerializedName.
 */
package com.dorrorel.dinner.model;

/** Login answer: tokens and the user's profile. */
public class UserInfo extends BaseResponse {
    private LoginData data;

    public static class LoginData {
        private TokenInfo tokens;
        private User user;

        public static class TokenInfo {
            private String access_token;
            private String token_type;
            private int expires_in;

            /**
             * Needed by Gson; fields stay null or 0 until parsed.
             */
            public TokenInfo() {
            }

            public TokenInfo(String access_token, String token_type, int expires_in) {
                this.access_token = access_token;
                this.token_type = token_type;
                this.expires_in = expires_in;
            }

            public String getAccess_token() {
                return access_token;
            }

            /**
             * access_token is the one field with a setter, so it can be replaced in place while
             * token_type and expires_in keep their parsed or constructed values.
             */
            public void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            public String getToken_type() {
                return token_type;
            }

            public int getExpires_in() {
                return expires_in;
            }
        }

        public TokenInfo getTokens() {
            return tokens;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Profile data: points is an int while money is a float, and recommend_client_point and
     * profile_point are strings, not numbers.
     */
    public static class User {
        private int id;
        private String name;
        private String mobile;
        private String city_name_ug;
        private String city_name_zh;
        private String avatar;
        private int gender;
        private String birthday;
        private int points;
        private float money;
        private String recommend_client_point;
        private String profile_point;
        private String contact_us;

        public User() {
        }

        /**
         * Takes every field except contact_us, so a User built with this constructor returns null
         * from getContact_us; only a parsed User can carry it.
         */
        public User(int id, String name, String mobile, String city_name_ug, String city_name_zh,
                String avatar, int gender, String birthday, int points, float money,
                String recommend_client_point, String profile_point) {
            this.id = id;
            this.name = name;
            this.mobile = mobile;
            this.city_name_ug = city_name_ug;
            this.city_name_zh = city_name_zh;
            this.avatar = avatar;
            this.gender = gender;
            this.birthday = birthday;
            this.points = points;
            this.money = money;
            this.recommend_client_point = recommend_client_point;
            this.profile_point = profile_point;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCity_name_ug() {
            return city_name_ug;
        }

        public String getCity_name_zh() {
            return city_name_zh;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getPoints() {
            return points;
        }

        public float getMoney() {
            return money;
        }

        public String getRecommend_client_point() {
            return recommend_client_point;
        }

        public String getProfile_point() {
            return profile_point;
        }

        public String getContact_us() {
            return contact_us;
        }
    }

    public LoginData getData() {
        return data;
    }
}
