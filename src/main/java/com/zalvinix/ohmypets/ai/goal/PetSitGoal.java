package com.zalvinix.ohmypets.ai.goal;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.entity.ModEntityTypes;
import com.zalvinix.ohmypets.entity.SittingDummyEntity;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Custom sit goal for pets using Data Attachments
 * Tamable pets use the native sit state; other pets sit by riding a dummy entity
 */
public class PetSitGoal extends Goal {
	private final Mob pet;
	private final boolean isTamableAnimal;
	private SittingDummyEntity dummyEntity;
	/**
	 * Set in start(); mounting waits until the tick after the dummy has been added to the level.
	 */
	private boolean needsToMount = false;

	public PetSitGoal(Mob pet, PetData petData) {
		this.pet = pet;
		this.isTamableAnimal = pet instanceof TamableAnimal;
		// Holding MOVE, LOOK and JUMP keeps goals that need those flags from running while the pet
		// sits.
		this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
	}

	private PetData getPetData() {
		return pet.getData(PetAttachments.PET_DATA);
	}

	@Override
	public boolean canUse() {
		PetData petData = getPetData();
		if (petData == null) return false;

		// 앉기 상태가 아니면 사용하지 않음
		if (!petData.isSitting()) {
			return false;
		}

		// 물속에 있으면 앉지 않음
		if (pet.isInWaterOrBubble()) {
			return false;
		}

		// 펫이 이미 다른 엔티티를 타고 있지 않은 경우에만 (자신의 더미는 예외)
		if (pet.isPassenger() && !(pet.getVehicle() instanceof SittingDummyEntity)) {
			return false;
		}

		return true;
	}

	@Override
	public boolean canContinueToUse() {
		PetData petData = getPetData();
		if (petData == null) return false;

		// 앉기 상태가 아니면 중단
		if (!petData.isSitting()) {
			return false;
		}

		// 물속에 들어가면 중단
		if (pet.isInWaterOrBubble()) {
			return false;
		}

		// 더미 엔티티가 없어지면 중단 (canUse에서 다시 시작)
		if (!isTamableAnimal && (dummyEntity == null || dummyEntity.isRemoved())) {
			return false;
		}

		return true;
	}

	@Override
	public void start() {
		OhMyPets.LOGGER.debug("PetSitGoal started for {}", pet.getType().getDescription().getString());
		this.pet.getNavigation().stop();
		this.pet.setJumping(false);

		if (isTamableAnimal) {
			// TamableAnimal의 경우 네이티브 sit 기능 사용 (탑승 불필요)
			TamableAnimal tamable = (TamableAnimal) pet;
			tamable.setOrderedToSit(true);
			tamable.setInSittingPose(true); // 애니메이션 설정
			OhMyPets.LOGGER.debug("TamableAnimal {} set to sit using native method",
					pet.getType().getDescription().getString());
		} else {
			// 일반 펫의 경우 더미 엔티티 생성
			// 저장된 좌표가 있으면 사용, 없으면 현재 위치에 저장
			PetData petData = getPetData();
			double sittingX, sittingY, sittingZ;

			// (0, 0, 0) is the "no saved seat" marker, and stop() writes it back, so a seat
			// exactly at the origin is re-saved from the current position.
			if (petData.getSittingX() == 0.0 && petData.getSittingY() == 0.0 && petData.getSittingZ() == 0.0) {
				// 저장된 좌표가 없으면 현재 위치에 저장
				sittingX = pet.getX();
				// The bottom of the bounding box is used so the dummy sits at foot level, not at
				// the pet's centre.
				sittingY = pet.getBoundingBox().minY; // 펫의 발 밑 좌표
				sittingZ = pet.getZ();
				petData.setSittingPosition(sittingX, sittingY, sittingZ);
				OhMyPets.LOGGER.debug("Saving new sitting position: ({}, {}, {})", sittingX, sittingY, sittingZ);
			} else {
				// 저장된 좌표 사용
				sittingX = petData.getSittingX();
				sittingY = petData.getSittingY();
				sittingZ = petData.getSittingZ();
				OhMyPets.LOGGER.debug("Using saved sitting position: ({}, {}, {})", sittingX, sittingY, sittingZ);
			}

			// 앉기 위치에 더미 엔티티 생성
			dummyEntity = new SittingDummyEntity(ModEntityTypes.SITTING_DUMMY.get(), pet.level());

			// 더미 엔티티를 앉기 위치에 배치
			dummyEntity.setPos(sittingX, sittingY, sittingZ);
			dummyEntity.setYRot(pet.getYRot());

			OhMyPets.LOGGER.debug("Creating dummy entity at sitting position: ({}, {}, {}), pet center: {}",
					sittingX, sittingY, sittingZ, pet.getY());
			pet.level().addFreshEntity(dummyEntity);

			// 다음 틱에서 탑승하기 위해 플래그 설정
			needsToMount = true;
			OhMyPets.LOGGER.debug("Pet {} dummy entity spawned, will mount next tick",
					pet.getType().getDescription().getString());
		}
	}

	@Override
	public void stop() {
		OhMyPets.LOGGER.debug("PetSitGoal stopped for {}", pet.getType().getDescription().getString());

		if (isTamableAnimal) {
			// TamableAnimal의 sit 상태 해제
			TamableAnimal tamable = (TamableAnimal) pet;
			tamable.setOrderedToSit(false);
			tamable.setInSittingPose(false); // 애니메이션 해제
			OhMyPets.LOGGER.debug("TamableAnimal {} cleared sitting state",
					pet.getType().getDescription().getString());
		} else {
			// 탑승 중이면 내리기
			if (pet.isPassenger() && pet.getVehicle() instanceof SittingDummyEntity) {
				pet.stopRiding();
			}

			// 더미 엔티티 제거
			if (dummyEntity != null && !dummyEntity.isRemoved()) {
				dummyEntity.discard();
			}
			dummyEntity = null;

			// 앉기 위치 저장 해제
			PetData petData = getPetData();
			if (petData != null) {
				// Resetting to the marker means the next sit saves wherever the pet then stands.
				petData.setSittingPosition(0.0, 0.0, 0.0);
				OhMyPets.LOGGER.debug("Cleared sitting position for pet {}", pet.getType().getDescription().getString());
			}

			OhMyPets.LOGGER.debug("Pet {} has stopped riding dummy entity",
					pet.getType().getDescription().getString());
		}
	}

	@Override
	public void tick() {
		// 점프 방지
		this.pet.setJumping(false);

		if (isTamableAnimal) {
			// TamableAnimal의 경우 sit 상태 유지하고 애니메이션 계속 실행
			TamableAnimal tamable = (TamableAnimal) pet;
			// Both flags are re-asserted every tick so the pet stays seated if something else
			// clears them.
			if (!tamable.isOrderedToSit()) {
				tamable.setOrderedToSit(true);
			}
			// 애니메이션을 위해 sit pose 명시적으로 설정
			if (!tamable.isInSittingPose()) {
				tamable.setInSittingPose(true);
			}
		} else {
			// 일반 펫의 경우 더미 엔티티에 탑승 처리
			// 다음 틱에서 탑승 처리
			if (needsToMount && dummyEntity != null) {
				// force = true rides even if the dummy would not normally accept the pet as a
				// passenger.
				pet.startRiding(dummyEntity, true); // force=true로 강제 탑승
				needsToMount = false;
			}

			// 더미 엔티티에 탑승하고 있는지 확인, 아니면 다시 탑승
			if (dummyEntity != null && !needsToMount && !pet.isPassenger()) {
				pet.startRiding(dummyEntity, true);
			}

			// 더미 엔티티가 없어지면 Goal 중단
			if (dummyEntity == null || dummyEntity.isRemoved()) {
				// stop() runs here, and again when canContinueToUse fails on the missing dummy.
				// The second run only clears the saved seat again, since it discards a dummy only
				// if one is still present.
				stop();
			}
		}
	}
}
