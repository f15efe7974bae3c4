package app.velvoria.hookup.lib.bean.usercenter;

import java.io.Serializable;

/** One city of CityWithGPSListBean; the app reads none of its fields. */
public class CityWithGPSBean implements Serializable {
}
