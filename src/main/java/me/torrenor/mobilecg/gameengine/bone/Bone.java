/*
 * Holds one bone of a skeletal armature and computes its world transform from an origin pose plus
 * a tween offset, combined with its parent's matrix. On construction a bone looks up its parent by
 * name in the armature's bone map and adds itself as that parent's child. Parents must therefore
 * be in that map before their children are built. update() recomputes this bone, notifies its
 * observers and then recurses into its children, so calling it on a root keeps the whole tree
 * consistent. A bone with no parent is placed relative to the project's base point instead of a
 * parent matrix.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.util.FuncList;

public class Bone {

    /**
     * Called during update(), after this bone's global transform and matrix have been recomputed.
     */
    interface IUpdateObserver {
        void onBoneUpdate();
    }

    /**
     * The order in which update() and calculateGlobalWithChildren() visit sub-bones; addChild
     * keeps it free of duplicates.
     */
    private List<Bone> children = new ArrayList<Bone>();
    private String name;
    private String parentName;
    private Bone parent;
    private DBTransform global = new DBTransform();
    private DBTransform origin = new DBTransform();
    private DBTransform tween = new DBTransform();
    private DBMatrix matrix = new DBMatrix();
    private boolean inheritRotation = true;
    private boolean inheritScale = true;
    private DBArmature armature;
    private List<IUpdateObserver> updateObservers = new ArrayList<IUpdateObserver>();
    /**
     * Kept so that loadOriginTransform can rebuild the rest pose at any later time.
     */
    private JsonTransformData originData;

    public Bone(DBArmature armature, JsonBoneData data) {
        this.armature = armature;
        parseBone(data);
    }

    public void parseBone(JsonBoneData data) {
        name = data.getName();
        parentName = data.getParent();
        // If the parent name is absent or the lookup yields null, this bone is treated as a root
        // and offset by the base point.
        parent = parentName != null ? armature.getBones().get(parentName) : null;
        if (parent != null)
            parent.addChild(this);

        originData = data.getTransform();
        loadOriginTransform();
        // Safe to run here only because the parent, being built earlier, already has a computed
        // matrix.
        calculateGlobal();
    }

    /**
     * The bone's own global transform is computed before the children recurse, because each child
     * reads its parent's matrix.
     */
    public void update() // 就一句update(),总共把全部骨头计算一变，scale和rotation
    {
        calculateGlobal();
        for (int i = 0; i < updateObservers.size(); i++) {
            updateObservers.get(i).onBoneUpdate();
        }

        for (int i = 0; i < children.size(); i++) {
            children.get(i).update();
        }
    }

    public void calculateGlobal() {
        global.scaleX = origin.scaleX + tween.scaleX; // 实际比例 = 总比例 +
        // 补间比例(第一次补间总是0)
        global.scaleY = origin.scaleY + tween.scaleY;

        // Example: with a parent matrix of a=1, b=0, c=0, d=1, tx=10, ty=5, a local position of
        // (3,4) maps to global (13,9).
        if (parent != null) {
            float x = origin.x + tween.x;
            float y = origin.y + tween.y;

            DBMatrix parentMatrix = parent.matrix; // 父骨头的矩阵
            global.x = parentMatrix.a * x + parentMatrix.c * y + parentMatrix.tx;
            global.y = parentMatrix.d * y + parentMatrix.b * x + parentMatrix.ty;

            // When rotation is inherited, the parent's global skews are added to this bone's own;
            // otherwise only origin plus tween is used.
            if (inheritRotation) {
                global.skewX = origin.skewX + tween.skewX + parent.global.skewX;
                global.skewY = origin.skewY + tween.skewY + parent.global.skewY;
            } else {
                global.skewX = origin.skewX + tween.skewX;
                global.skewY = origin.skewY + tween.skewY;
            }

            // Example: origin scaleX 1 plus tween 0.5 gives 1.5, and a parent global scaleX of 2
            // makes it 3.
            if (inheritScale) {
                global.scaleX *= parent.global.scaleX;
                global.scaleY *= parent.global.scaleY;
            }

        } else {
            // A root bone inherits neither rotation nor scale; its position is offset by the
            // project's base point.
            global.x = origin.x + tween.x + armature.getProject().getBasePoint().x;
            global.y = origin.y + tween.y + armature.getProject().getBasePoint().y;

            global.skewX = origin.skewX + tween.skewX;
            global.skewY = origin.skewY + tween.skewY;
        }

        // The matrix is rebuilt from the global transform using radian skews. With zero skews it
        // reduces to a=scaleX, d=scaleY and b=c=0. Children use it as their parent matrix.
        matrix.tx = global.x;
        matrix.ty = global.y;
        matrix.a = (float) (global.scaleX * Math.cos(global.skewY));
        matrix.b = (float) (global.scaleX * Math.sin(global.skewY));
        matrix.c = (float) (-global.scaleY * Math.sin(global.skewX));
        matrix.d = (float) (global.scaleY * Math.cos(global.skewX));
    }

    /**
     * Recomputes the whole subtree depth-first without notifying update observers.
     */
    public void calculateGlobalWithChildren() {
        calculateGlobal();
        FuncList.from(children).iterate(bone -> bone.calculateGlobalWithChildren());
    }

    public void loadOriginTransform() {
        // The origin pose is rescaled by a factor derived from the project's border width. The
        // tween is replaced, which discards any animation offset.
        DBTransform t = DBTransform.getInstanceNormalTransform(originData, DBProject.getScale(armature.getProject()
                .getBorderRect().width()));
        origin = t;
        tween = new DBTransform();
    }

    public void addUpdateObserver(IUpdateObserver observer) {
        updateObservers.add(observer);
    }

    public void clearUpdateObserver() {
        updateObservers.clear();
    }

    public void addChild(Bone child) {
        if (!children.contains(child))
            children.add(child);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Bone getParent() {
        return parent;
    }

    public void setParent(Bone parent) {
        this.parent = parent;
    }

    public DBTransform getGlobal() {
        return global;
    }

    public void setGlobal(DBTransform global) {
        this.global = global;
    }

    public DBTransform getOrigin() {
        return origin;
    }

    public void setOrigin(DBTransform origin) {
        this.origin = origin;
    }

    public DBTransform getTween() {
        return tween;
    }

    public void setTween(DBTransform tween) {
        this.tween = tween;
    }

    public DBMatrix getMatrix() {
        return matrix;
    }

    public void setMatrix(DBMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean isInheritRotation() {
        return inheritRotation;
    }

    public void setInheritRotation(boolean inheritRotation) {
        this.inheritRotation = inheritRotation;
    }

    public boolean isInheritScale() {
        return inheritScale;
    }

    public void setInheritScale(boolean inheritScale) {
        this.inheritScale = inheritScale;
    }

    public DBArmature getArmature() {
        return armature;
    }

    public void setArmature(DBArmature armature) {
        this.armature = armature;
    }

    public List<IUpdateObserver> getUpdateObservers() {
        return updateObservers;
    }

    public void setUpdateObservers(List<IUpdateObserver> updateObservers) {
        this.updateObservers = updateObservers;
    }

    public List<Bone> getChildren() {
        return children;
    }

    public void setChildren(List<Bone> children) {
        this.children = children;
    }

}
