package parameter;

import com.alibaba.fastjson2.JSONObject;

/**
 * A module's section of the config asset.
 */
public class ParameterObject extends JSONObject {
}
