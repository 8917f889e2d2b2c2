/*
 * Stand-in for the phone's firmware, part 1: the binding of the native methods.
 * As each com.ixvano class loads, every native method gets a body that calls the
 * static method of the same name in the stand-in class phone.<rest of the class name>
 * (receiver first for an instance method). Types of the runtime's own classes are
 * passed as Object, so the stand-ins build without the runtime.
 */
package phone;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class Agent implements ClassFileTransformer {
	private static final String PREFIX = "com/ixvano/";

	public static void premain(String args, Instrumentation inst) {
		inst.addTransformer(new Agent());
	}

	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (name == null || !name.startsWith(PREFIX)) {
			return null;
		}
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		String standIn = "phone/" + name.substring(PREFIX.length());
		boolean[] bound = { false };
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			public MethodVisitor visitMethod(int access, String method, String desc, String sig, String[] exceptions) {
				if ((access & Opcodes.ACC_NATIVE) == 0) {
					return super.visitMethod(access, method, desc, sig, exceptions);
				}
				bound[0] = true;
				MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, method, desc, sig, exceptions);
				bind(mv, (access & Opcodes.ACC_STATIC) != 0, standIn, method, desc);
				return null;
			}
		}, 0);
		return bound[0] ? writer.toByteArray() : null;
	}

	private static void bind(MethodVisitor mv, boolean isStatic, String owner, String method, String desc) {
		mv.visitCode();
		StringBuilder erased = new StringBuilder("(");
		int slot = 0;
		if (!isStatic) {
			mv.visitVarInsn(Opcodes.ALOAD, slot++);
			erased.append("Ljava/lang/Object;");
		}
		for (Type arg : Type.getArgumentTypes(desc)) {
			mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
			slot += arg.getSize();
			erased.append(erase(arg).getDescriptor());
		}
		Type ret = Type.getReturnType(desc);
		erased.append(')').append(erase(ret).getDescriptor());
		mv.visitMethodInsn(Opcodes.INVOKESTATIC, owner, method, erased.toString(), false);
		if (erase(ret) != ret) {
			mv.visitTypeInsn(Opcodes.CHECKCAST, ret.getInternalName());
		}
		mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	private static Type erase(Type t) {
		if (t.getSort() == Type.OBJECT && t.getInternalName().startsWith(PREFIX)) {
			return Type.getType(Object.class);
		}
		return t;
	}
}
