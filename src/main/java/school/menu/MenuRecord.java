/*
 * Carries menu data in public string fields filled by three constructors, each writing its own
 * subset: an eight-argument form, a key and value pair, and a six-argument form; any field a
 * constructor doesn't set stays null.
 */
package school.menu;

public class MenuRecord {

		    public String name;
		    public String section;
		    public String title;
		    public String note;
		    public String path;
		    public String url;
		    public String extra;
		    public String hint;

		    public String group;
		    public String caption;
		    public String alternatePath;
		    public String link;
		    
		    public String label;
		    
		    public String key;
		    public String value;

		    public MenuRecord(String name, String section, String title, String note, String path, String url, String extra, String hint){
		        this.section=section;
		        this.title=title;
		        this.note=note;
		        this.path=path;
		        this.url=url;
		        this.extra=extra;
		        this.hint=hint;
		        this.name=name;
		    }

		    /**
		     * Sets only key and value; name stays null.
		     */
		    public MenuRecord(String key, String value){
		        this.key=key;
		        this.value=value;
		    }

		    /**
		     * Same argument order as MenuItem's constructor, but the third argument goes into
		     * label, not title, so title and name stay null here.
		     */
		    public MenuRecord(String group, String section, String label, String caption, String alternatePath, String link){
		        this.group=group;
		        this.section=section;
		        this.label=label;
		        this.caption=caption;
		        this.alternatePath=alternatePath;
		        this.link=link;
		    }
		
}
