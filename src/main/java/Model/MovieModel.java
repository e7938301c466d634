/*
 * Serializable holder for one movie's details: its id, name, release date, several image URLs,
 * language, censor and age ratings, IMDB rating, duration, description, cast, type, trailer and
 * movie URLs, and a set of colour codes. Every field is a String with a plain getter and setter
 * that does no validation or conversion, and any field left unset stays null. Because the class
 * implements Serializable, a whole instance can be written and read back by standard Java
 * serialization.
 */
package Model;

import java.io.Serializable;

public class MovieModel implements Serializable {
    private String id;
    private String name;
    private String rdate;
    /**
     * The image fields (thumbURL, thumbnail, banner, ipadthumb, iphonethumb) are stored
     * independently; no setter fills or derives one from another.
     */
    private String thumbURL;
    private String thumbnail;
    private String banner;
    private String ipadthumb;
    private String iphonethumb;
    /**
     * Several fields begin with a capital letter; their accessors still use the usual get/set
     * names, such as getLanguageid.
     */
    private String Languageid;
    private String Censor;
    /**
     * The IMDB rating and the duration are text, so the caller must parse them before comparing or
     * doing arithmetic.
     */
    private String IMDB_rating;
    private String Duration;
    private String Description;
    private String CastAndCrew;
    private String MovieType;
    private String TrailerURL;
    private String Movieurl;
    /**
     * The colour codes are raw strings with no format check here, so the caller converts them
     * before applying them as colours.
     */
    private String colorcode;
    private String bgcolorcode;
    private String bgbordercolorcode;
    private String btncolorcode;
    private String titlecolorcode;
    private String AgeRestrictRating;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRdate() {
        return rdate;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIpadthumb() {
        return ipadthumb;
    }

    public void setIpadthumb(String ipadthumb) {
        this.ipadthumb = ipadthumb;
    }

    public String getIphonethumb() {
        return iphonethumb;
    }

    public void setIphonethumb(String iphonethumb) {
        this.iphonethumb = iphonethumb;
    }

    public String getLanguageid() {
        return Languageid;
    }

    /**
     * The parameter is lowercase and the field capitalized, so this unqualified assignment sets
     * the field. If the parameter were renamed to match the field, the line would assign the
     * parameter to itself unless it used this.
     */
    public void setLanguageid(String languageid) {
        Languageid = languageid;
    }

    public String getCensor() {
        return Censor;
    }

    public void setCensor(String censor) {
        Censor = censor;
    }

    public String getIMDB_rating() {
        return IMDB_rating;
    }

    /**
     * Here the parameter name equals the field name, so this. is required to reach the field.
     */
    public void setIMDB_rating(String IMDB_rating) {
        this.IMDB_rating = IMDB_rating;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCastAndCrew() {
        return CastAndCrew;
    }

    public void setCastAndCrew(String castAndCrew) {
        CastAndCrew = castAndCrew;
    }

    public String getMovieType() {
        return MovieType;
    }

    public void setMovieType(String movieType) {
        MovieType = movieType;
    }

    public String getTrailerURL() {
        return TrailerURL;
    }

    public void setTrailerURL(String trailerURL) {
        TrailerURL = trailerURL;
    }

    public String getMovieurl() {
        return Movieurl;
    }

    public void setMovieurl(String movieurl) {
        Movieurl = movieurl;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public String getBgcolorcode() {
        return bgcolorcode;
    }

    public void setBgcolorcode(String bgcolorcode) {
        this.bgcolorcode = bgcolorcode;
    }

    public String getBgbordercolorcode() {
        return bgbordercolorcode;
    }

    public void setBgbordercolorcode(String bgbordercolorcode) {
        this.bgbordercolorcode = bgbordercolorcode;
    }

    public String getBtncolorcode() {
        return btncolorcode;
    }

    public void setBtncolorcode(String btncolorcode) {
        this.btncolorcode = btncolorcode;
    }

    public String getTitlecolorcode() {
        return titlecolorcode;
    }

    public void setTitlecolorcode(String titlecolorcode) {
        this.titlecolorcode = titlecolorcode;
    }

    public String getAgeRestrictRating() {
        return AgeRestrictRating;
    }

    public void setAgeRestrictRating(String ageRestrictRating) {
        AgeRestrictRating = ageRestrictRating;
    }
}
