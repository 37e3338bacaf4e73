package tech.ixvino.mndgyy.modules.cameras;

/**
 * @Description: 相机页面片段
 */
public class CameraFragment {
    //仅作为CameraActivity中的字段类型，没有成员
}
