/*
 * Decodes a hard-coded Base64 string with the project's Base64 utility and prints the bytes as
 * text, a manual check of the decoder.
 */
import com.dravefen.util.Base64;

import java.io.IOException;

/**
 * Base64 ¿ø¹® µ¥ÀÌÅÍ¸¦ º¹¿ø Å×½ºÆ®
 */
public class Base64Decode {

    public static void main(String[] args) throws IOException {
        // Base64 ¿ø¹® µ¥ÀÌÅÍ
        String rawData = "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiPz4NCjxwcm9wZXJ0eV9ncm91cCBuYW1lPSJiYXNpYyI+CiAgICAgPHByb3BlcnR5IG5hbWU9ImlucHV0dGFzayI+dHJ1ZTwvcHJvcGVydHk+CiAgICA8L3Byb3BlcnR5X2dyb3VwPg0K";
        
        // º¹È£È­
        byte[] result = Base64.decode(rawData.getBytes());
        
        // UTF-8 is named so output does not depend on the platform charset; an unsupported name
        // would throw, which main passes on as IOException.
        System.out.println(new String(result, "UTF-8"));
    }
}
