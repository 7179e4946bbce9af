/*
 * Provides a platform target name; getCurrentTarget always returns the fixed string "forge".
 */
package architectury_inject_autodropx_common_be0307c25a494db192cb370688a8897e_7ac59fa80c2ea1a4962e9fdec0806dcb827701045f46f4c17469c800c112e835autodropx101devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
