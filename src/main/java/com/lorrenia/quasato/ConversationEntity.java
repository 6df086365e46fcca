/*
 * Holds one row of the conversation table: seven String fields with plain getters and setters and
 * no logic. Every value may be null, including id, which the dao treats as the key. There is only
 * an empty constructor, so rows are filled through the setters, as
 * ConversationEntityDao.readEntity does.
 */
package com.lorrenia.quasato;

/**
 * A chat conversation known on the device: for a group, its id, name, image and member ids (a
 * JSON array) (table of ConversationEntityDao).
 */
public class ConversationEntity {
    /**
     * The table's text primary key; while it is null, the dao's hasKey reports that the entity has
     * no key.
     */
    private String id;
    private String targetId;
    private String groupId;
    private String type;
    private String name;
    private String image;
    private String memberIds;

    public ConversationEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }
}
