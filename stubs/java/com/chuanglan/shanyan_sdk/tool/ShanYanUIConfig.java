// Stand-in for the Shanyan one-key login SDK (not served by any registry): the login page style, kept as given.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * Each Builder setter stores its argument and returns the Builder for chaining, and build() wraps
 * that Builder; the config has no getter, so nothing shown here reads the stored settings back.
 */
public class ShanYanUIConfig {

    private final Builder mBuilder;

    private ShanYanUIConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {

        private int navColor;
        private String navText;
        private int navTextColor;
        private String navReturnImgPath;
        private String logoImgPath;
        private int logoWidth;
        private int logoHeight;
        private int logoOffsetY;
        private boolean logoHidden;
        private int numberColor;
        private int numFieldOffsetY;
        private String logBtnText;
        private int logBtnTextColor;
        private String logBtnImgPath;
        private int logBtnOffsetY;
        private String privacyOneName;
        private String privacyOneUrl;
        private String privacyTwoName;
        private String privacyTwoUrl;
        private int privacyBaseColor;
        private int privacyLinkColor;
        private int privacyOffsetY;
        private int sloganTextColor;
        private int sloganOffsetY;
        private View customView;
        private boolean customViewFirstFlag;
        private boolean customViewSecondFlag;
        private ShanYanCustomInterface customViewListener;

        public Builder setNavColor(int color) {
            navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            navText = text;
            return this;
        }

        public Builder setNavTextColor(int color) {
            navTextColor = color;
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            navReturnImgPath = path;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            logoImgPath = path;
            return this;
        }

        public Builder setLogoWidth(int width) {
            logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            logoOffsetY = offsetY;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            logoHidden = hidden;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            logBtnImgPath = path;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwoName = name;
            privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            privacyBaseColor = baseColor;
            privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            privacyOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            sloganTextColor = color;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            sloganOffsetY = offsetY;
            return this;
        }

        public Builder addCustomView(View view, boolean firstFlag, boolean secondFlag, ShanYanCustomInterface listener) {
            customView = view;
            customViewFirstFlag = firstFlag;
            customViewSecondFlag = secondFlag;
            customViewListener = listener;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
