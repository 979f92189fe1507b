/*
 * A single package type whose getValue returns the fixed string "white".
 */
package constants;

public enum AdPackageType {
    WhitePackage("white");

    private final String value;

    AdPackageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
