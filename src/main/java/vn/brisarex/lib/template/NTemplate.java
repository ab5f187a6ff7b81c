package vn.brisarex.lib.template;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Công cụ tạo nội dung từ template.<br> Template có nhiều token và các dữ liệu
 * đều được đưa vào Dictionary. Từ đó, quá trình duyệt token và replace token và
 * dữ liệu đều được quản lý và diễn ra trong bộ nhớ.<br> Để nâng hiệu xuất thực
 * thi, nên tối ưu Dictionary và sử dụng PrintWriter để rút ngắn đường ống xuất
 * dữ liệu. Còn dữ liệu trung gian thì giữ trong RAM cho đến khi kết thúc xuất
 * dữ liệu.
 *
 */
public class NTemplate {

    private static Logger logger = Logger.getLogger(NTemplate.class);
    private static volatile NTemplate _instance = null;
    private static ReentrantLock _lock = new ReentrantLock();
    private Map<String, MyTemplate> templateStorage;

    private static NTemplate getInstance() {
        if (_instance == null) {
            _lock.lock();
            try {
                if (_instance == null) {
                    _instance = new NTemplate();
                }
            } finally {
                _lock.unlock();
            }
        }
        return _instance;
    }

    /**
     * Nạp template vào bộ nhớ. Các template phải được nạp trước khi sử dụng (để
     * tăng hiệu suất)
     *
     * @param name tên template
     * @param content nội dung template
     */
    public static void compile(String name, String content) {
        NTemplate.getInstance().add(name, content);
    }

    /**
     * Kiểm tra xem một template có được nạp hay chưa
     *
     * @param name tên can kiem tra.
     * @return true nếu đã nạp, ngược lại là false
     */
    public static boolean isCompiled(String name) {
        return NTemplate.getInstance().has(name);
    }

    /**
     * Tạo nội dung dựa trên template và dũe liệu.
     *
     * @param name tên template
     * @param dict dữ liệu để duyệt template và thay thế token bằng giá trị dữ
     * liệu cho trước
     * @return nội dung nếu tạo nội dung thành công, ngược lại là null
     */
    public static String build(String name, NTemplateDictionary dict) {
        try {
            return NTemplate.getInstance().excute(name, dict);
        } catch (Exception ex) {
            return null;
        } finally {
            if (dict.cleanOnBuild) {
                dict.free();
            }
        }
    }

    /**
     * Tạo nội dung dựa trên template và dũe liệu. Kết quả trả về được lưu trong
     * StringBuilder
     *
     * @param name tên template
     * @param dict dữ liệu để duyệt template và thay thế token bằng giá trị dữ
     * liệu cho trước
     * @param sbd đối tượng dùng để lưu nội dung trả về
     * @return true nếu tạo nội dung thành công, ngược lại là false
     */
    public static boolean build(String name, NTemplateDictionary dict, StringBuilder sbd) {
        try {
            return NTemplate.getInstance().excute(name, dict, sbd);
        } catch (Exception ex) {
            return false;
        } finally {
            if (dict.cleanOnBuild) {
                dict.free();
            }
        }
    }

    /**
     * Tạo nội dung dựa trên template và dũe liệu. Kết quả trả về được ghi vào
     * PrintWriter
     *
     * @param name tên template
     * @param dict dữ liệu để duyệt template và thay thế token bằng giá trị dữ
     * liệu cho trước
     * @param pw đối tượng dùng để lưu nội dung trả về
     * @return true nếu tạo nội dung thành công, ngược lại là false
     */
    public static boolean build(String name, NTemplateDictionary dict, PrintWriter pw) {
        try {
            return NTemplate.getInstance().excute(name, dict, pw);
        } catch (Exception ex) {
            return false;
        } finally {
            if (dict.cleanOnBuild) {
                dict.free();
            }
        }
    }

    /**
     * Tạo nội dung dựa trên template và dũe liệu. Kết quả trả về được lưu trong
     * OutputStream
     *
     * @param name tên template
     * @param dict dữ liệu để duyệt template và thay thế token bằng giá trị dữ
     * liệu cho trước
     * @param ps dòng xuất để lưu nội dung trả về
     * @return true nếu tạo nội dung thành công, ngược lại là false
     */
    public static boolean build(String name, NTemplateDictionary dict, OutputStream ps) {
        try {
            return NTemplate.getInstance().excute(name, dict, ps);
        } catch (Exception ex) {
            return false;
        } finally {
            if (dict.cleanOnBuild) {
                dict.free();
            }
        }
    }

    private final static byte ROOT = 0,  TEXT = 1,  VARIABLE = 2,  IF = 3,  NOT_EXIST = 4,  INCLUDE = 5,  EXIST = 6;

    private NTemplate() {
        templateStorage = Collections.synchronizedMap(new HashMap<String, MyTemplate>());
    }

    private String excute(String name, NTemplateDictionary dict) {
        MyTemplate tpl = templateStorage.get(name);
        if (tpl == null) {
            return null;
        }
        return tpl.excute(dict);
    }

    private boolean excute(String name, NTemplateDictionary dict, StringBuilder sbd) {
        MyTemplate tpl = templateStorage.get(name);
        if (tpl == null) {
            return false;
        }
        return tpl.excute(dict, sbd);
    }

    private boolean excute(String name, NTemplateDictionary dict, OutputStream ps) {
        MyTemplate tpl = templateStorage.get(name);
        if (tpl == null) {
            return false;
        }
        return tpl.excute(dict, ps);
    }

    private boolean excute(String name, NTemplateDictionary dict, PrintWriter pw) {
        MyTemplate tpl = templateStorage.get(name);
        if (tpl == null) {
            return false;
        }
        return tpl.excute(dict, pw);
    }

    private void add(String name, String content) {
        try {
            templateStorage.put(name, new MyTemplate(content));
            System.out.println("[NTemplate] Compile \"" + name + "\" : SUCCESS ");
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("[NTemplate] Compile \"" + name + "\" : FAILED ");
        }
    }

    private boolean has(String name) {
        return templateStorage.containsKey(name);
    }

    private class MyTemplate {

        private TemplatePart content;

        public MyTemplate(String _content) {
            content = new TemplatePart(_content, ROOT, null);
        }

        public String excute(NTemplateDictionary dict) {
            StringBuilder sbd = new StringBuilder();
            return excute(dict, sbd) ? sbd.toString() : null;
        }

        public boolean excute(NTemplateDictionary dict, StringBuilder sbd) {
            NTemplateDefaultOutput output = new NTemplateDefaultOutput();
            output.sbd = sbd;
            return content.apply(dict, new Stack<NTemplateDictionary>(), output);
        }

        public boolean excute(NTemplateDictionary dict, PrintWriter pw) {
            NTemplateDefaultOutput output = new NTemplateDefaultOutput();
            output.pw = pw;
            return content.apply(dict, new Stack<NTemplateDictionary>(), output);
        }

        public boolean excute(NTemplateDictionary dict, OutputStream os) {
            NTemplateDefaultOutput output = new NTemplateDefaultOutput();
            output.os = os;
            return content.apply(dict, new Stack<NTemplateDictionary>(), output);
        }

        private class TemplatePart {

            public byte type;
            public String content;
            public String ifexp;
            public List<TemplatePart> children;
            public final Map<Long, NTemplateDictionary> sessionMap;
            public TemplatePart parent;

            public TemplatePart(String _content, byte _type, TemplatePart p) {
                content = _content;
                type = _type;
                sessionMap = new ConcurrentHashMap<Long, NTemplateDictionary>();
                parent = p;
                if (_type == ROOT) {
                    children = new ArrayList<TemplatePart>();
                    parse();
                }
            }

            public TemplatePart(String _ifexp, String _content, byte _type, TemplatePart p) {
                ifexp = _ifexp;
                content = _content;
                type = _type;
                children = new ArrayList<TemplatePart>();
                sessionMap = new ConcurrentHashMap<Long, NTemplateDictionary>();
                parent = p;
                parse();
            }

            @Override
            public String toString() {
                return content;
            }

            private void parse() {
                int i = 0;
                String str = content;
                System.out.println("=> " + content);
                while (str.length() > 0) {
                    i = str.indexOf("{{");
                    System.out.println("INDEX "+i);
                    if (i < 0 || i >= str.length() - 2) {
                        children.add(new TemplatePart(str, TEXT, this));
                        return;
                    }
                    String rest = i == 0 ? str : str.substring(i);
                    char next = str.charAt(i + 2);
                    if (next == '{') {
                        children.add(new TemplatePart(str.substring(0, i + 1), TEXT, this));
                        str = rest.substring(1);
                        continue;
                    }
                    if (i > 0) {
                        children.add(new TemplatePart(str.substring(0, i), TEXT, this));
                        rest = str.substring(i);
                    }
                    //tim tu nay
                    int endV = rest.indexOf("}}");
                    if (endV < 0) {
                        children.add(new TemplatePart(rest, TEXT, this));
                        break;
                    }
                    if (next == '>') {
                        // {{>name_template}}
                        String var = rest.substring(3, endV);
                        children.add(new TemplatePart(var, INCLUDE, this));
                        str = rest.substring(endV + 2);
                    } else if (!(next == '?' || next == '!' || next == '^')) {
                        //The day la bien
                        // {{ ten_bien }}
                        String var = rest.substring(2, endV);
                        children.add(new TemplatePart(var, VARIABLE, this));
                        str = rest.substring(endV + 2);
                    } else {
                        //tim IF
                        // {{? ten_if }}
                        String vIf = rest.substring(3, endV);
                        List<String> listIf = new ArrayList<String>();
                        listIf.add(vIf);
                        int stackIf = 0;
                        int endIf = -1;
                        int len = rest.length();
                        for (int j = endV; j < len; j++) {
                            if (rest.charAt(j) == '{' && rest.charAt(j + 1) == '{') {
                                char nextChar = rest.charAt(j + 2);
                                if (nextChar == '/') {
                                    //{{/ }}
                                    String lastIf = listIf.get(0);
                                    String evIf = rest.substring(j + 3, j + 3 + lastIf.length());
                                    if (evIf.equals(lastIf) && j + 4 + vIf.length() < len) {
                                        if (rest.charAt(j + 3 + lastIf.length()) == '}' && rest.charAt(j + 4 + lastIf.length()) == '}') {
                                            stackIf--;
                                            listIf.remove(0);
                                            if (stackIf < 0) {
                                                //endIf
                                                endIf = j;
                                                break;
                                            }
                                        }
                                    }
                                } else if (nextChar == '?' || nextChar == '!' || nextChar == '^') {
                                    // {{?
                                    if (rest.charAt(j + 3) != '}') {
                                        int k = j + 2;
                                        while (k + 1 < len && rest.charAt(k + 1) != '}') {
                                            k++;
                                        }
                                        listIf.add(0, rest.substring(j + 3, k + 1));
                                        stackIf++;
                                    }
                                }
                            }

                        }
                        if (endIf < 0) {
                            //khong tim duoc ket thuc IF
                            children.add(new TemplatePart(rest, TEXT, this));
                            return;
                        }
                        String cont = rest.substring(endV + 2, endIf);
                        byte type = ROOT;
                        switch (next) {
                            case '?':
                                type = IF;
                                break;
                            case '!':
                                type = NOT_EXIST;
                                break;
                            case '^':
                                type = EXIST;
                                break;
                        }
                        children.add(new TemplatePart(vIf, cont, type , this));
                        str = rest.substring(endIf + 5 + vIf.length());
                    }
                }
            }

            private Object getVariable(String v, Stack<NTemplateDictionary> stack) {
                for (int i = stack.size() - 1; i > 0; i--) {
                    NTemplateDictionary dict = stack.get(i);
                    Object rs = dict.getVariable(v);
                    if (rs != null) {
                        return rs;
                    }
                }
                return null;
            }

            private void selfApply(NTemplateDictionary dict, Stack<NTemplateDictionary> session, NTemplateDefaultOutput output) throws IOException {
                if (children.isEmpty()) {
                    output.out(content);
                } else {
                    for (TemplatePart part : children) {
                        if (!part.apply(dict, session, output)) {
                            throw new IOException("a part of the template failed");
                        }
                    }
                }
            }

            private boolean apply(NTemplateDictionary dict, Stack<NTemplateDictionary> stack, NTemplateDefaultOutput output) {
                stack.push(dict);
                try {
                    switch (type) {
                        case ROOT:
                            for (TemplatePart part : children) {
                                if (!part.apply(dict, stack, output)) {
                                    return false;
                                }
                            }
                            break;
                        case TEXT:
                            output.out(content);
                            break;
                        case VARIABLE: {
                            Object var = getVariable(content, stack);
                            if (var != null && !(var instanceof List)) {
                                output.out(var.toString());
                            }
                            break;
                        }
                        case IF: {
                            Object var = getVariable(ifexp, stack);
                            if (var != null) {
                                if (var instanceof List) {
                                    List<NTemplateDictionary> list = (List<NTemplateDictionary>) var;
                                    for (NTemplateDictionary value : list) {
                                        selfApply(value, stack, output);
                                    }
                                } else if (var instanceof NTemplateDictionary) {
                                    NTemplateDictionary t = (NTemplateDictionary) var;
                                    selfApply(t, stack, output);
                                } else {
                                    selfApply(dict, stack, output);
                                }
                            }
                            break;
                        }
                        case NOT_EXIST: {
                            Object var = getVariable(ifexp, stack);
                            if (var == null) {
                                selfApply(dict, stack, output);
                            }
                            break;
                        }
                        case EXIST: {
                            Object var = getVariable(ifexp, stack);
                            if (var != null) {
                                if (var instanceof List) {
                                    List<NTemplateDictionary> list = (List<NTemplateDictionary>) var;
                                    if (!list.isEmpty()) {
                                        selfApply(list.get(0), stack, output);
                                    }
                                } else if (var instanceof NTemplateDictionary) {
                                    NTemplateDictionary t = (NTemplateDictionary) var;
                                    selfApply(t, stack, output);
                                } else {
                                    selfApply(dict, stack, output);
                                }
                            }
                            break;
                        }
                        case INCLUDE: {
                            Object var = getVariable(content, stack);
                            if (var != null) {
                                if (var instanceof List) {
                                    List<NTemplateDictionary> l = (List<NTemplateDictionary>) var;
                                    for (NTemplateDictionary included : l) {
                                        MyTemplate tpl = templateStorage.get(included.name);
                                        if (tpl != null && tpl.content != null && !tpl.content.apply(included, stack, output)) {
                                            return false;
                                        }
                                    }
                                } else {
                                    MyTemplate tpl = templateStorage.get(var.toString());
                                    if (tpl != null && tpl.content != null && !tpl.content.apply(dict, stack, output)) {
                                        return false;
                                    }
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                    return false;
                } finally {
                    stack.pop();
                }
                return true;
            }
        }
    }
}
