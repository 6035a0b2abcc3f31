package me.torrenor.mobilecg.gameengine.bone;

import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BoneUtils {
    @Bean(FileUtils.class)
    IFile fileUtils;
    
    /**
     * A null costume does nothing. If the JSON cannot be read, a debug line is logged and an
     * exception is thrown.
     */
    public void divideJson(Costume in_table) throws Exception{
        if(in_table!=null){
        JsonDragonBonesData data = fileUtils.readJsonObjects(in_table.getJsonFile(), JsonDragonBonesData.class);
        if(data==null){
            Utils.debugFormat("BoneUtils divideJson %s fail.",in_table.getJsonFile());
            throw new Exception("Data is null");
        }
        // Each animation of the first armature is written to its own file, named after the
        // animation, under the costume's animation directory.
        for( JsonAnimationData d:data.getArmature()[0].getAnimation())
            fileUtils.writeJsonObjects(d, in_table.getAnimationDirectory()+"/"+d.getName());
        
        // The animations are cleared only after they have been written out, so the soft JSON file
        // holds the armature data without any animations.
        data.getArmature()[0].setAnimation(new JsonAnimationData[0]);
        fileUtils.writeJsonObjects(data, in_table.getSoftJsonFile());
    }
    }
}
