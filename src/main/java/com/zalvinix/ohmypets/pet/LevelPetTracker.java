/*
 * Keeps the set of pet UUIDs known to one level, stored in a concurrent key set so adds, removes
 * and lookups from several threads need no external lock. The set holds no duplicates and no
 * order. CODEC saves it as a "pets" list built by getPetList and rebuilds it through the list
 * constructor.
 */
package com.zalvinix.ohmypets.pet;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.UUIDUtil;

/**
 * 存档级别的宠物跟踪器
 * 用于跟踪当前存档中存在的所有宠物UUID
 */
public class LevelPetTracker {
    // 存储所有已附加宠物的UUID，使用线程安全的Set
    private final Set<UUID> petUUIDs = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Empty tracker, used as the attachment's default.
     */
    public LevelPetTracker() {
    }

    /**
     * Rebuilds from a saved list; repeated UUIDs collapse to one entry.
     */
    public LevelPetTracker(List<UUID> uuids) {
        this.petUUIDs.addAll(uuids);
    }

    /**
     * 添加宠物UUID到跟踪列表
     * @param uuid 宠物UUID
     */
    public void addPet(UUID uuid) {
        petUUIDs.add(uuid);
    }

    /**
     * 从跟踪列表中移除宠物UUID
     * @param uuid 宠物UUID
     */
    public void removePet(UUID uuid) {
        petUUIDs.remove(uuid);
    }

    /**
     * 检查宠物UUID是否已被跟踪
     * @param uuid 宠物UUID
     * @return 如果已被跟踪返回true，否则返回false
     */
    public boolean hasPet(UUID uuid) {
        return petUUIDs.contains(uuid);
    }

    /**
     * 获取所有已跟踪的宠物UUID
     * @return 宠物UUID集合的不可修改视图
     */
    public Set<UUID> getAllPetUUIDs() {
        // Read-only live view: later adds and removes show through it, but callers cannot change
        // the set with it.
        return Collections.unmodifiableSet(petUUIDs);
    }

    /**
     * 获取已跟踪的宠物数量
     * @return 宠物数量
     */
    public int getPetCount() {
        return petUUIDs.size();
    }

    /**
     * 清空所有跟踪的宠物UUID
     */
    public void clear() {
        petUUIDs.clear();
    }

    /**
     * 获取所有宠物UUID的列表（用于序列化）
     * @return 宠物UUID列表
     */
    public List<UUID> getPetList() {
        // Snapshot copy in set iteration order, so the saved list order can differ between saves.
        return new ArrayList<>(petUUIDs);
    }

    // 序列化编解码器
    public static final Codec<LevelPetTracker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.listOf().fieldOf("pets").forGetter(LevelPetTracker::getPetList)
    ).apply(instance, LevelPetTracker::new));
}
